package app.util

import java.util.Date

object DateRanges {

    /**
     * The days strictly between start's day and end's day, each at midnight, in order; empty for
     * an event within one day or over two neighbouring days.
     */
    @JvmStatic
    fun daysBetween(start: Date, end: Date): List<Date> {
        val days = mutableListOf<Date>()
        var day = start.startOfDay().addDays(1)
        while (day.before(end.startOfDay())) {
            days.add(day)
            day = day.addDays(1)
        }
        return days
    }
}
