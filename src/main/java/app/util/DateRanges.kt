package app.util

import java.util.Date

object DateRanges {

    /**
     * The days from start's day through end's day, each at midnight, in order; empty when end lies
     * before start's day.
     */
    @JvmStatic
    fun daysBetween(start: Date, end: Date): List<Date> {
        val days = mutableListOf<Date>()
        var day = start.startOfDay()
        while (!day.after(end)) {
            days.add(day)
            day = day.addDays(1)
        }
        return days
    }
}
