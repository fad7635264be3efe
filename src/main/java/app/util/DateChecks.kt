/*
 * Date helpers built on Calendar in the default time zone: shifting by days or by a time of day,
 * splitting out hour and minute, today and yesterday checks, truncating to midnight, midpoints and
 * a localized relative-time string built from plural resources.
 */
package app.util

import android.text.format.DateUtils
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A null count returns the receiver itself; otherwise the date moves by calendar days, for example
 * Mar 1 plus 2 gives Mar 3.
 */
fun Date.addDays(days: Int?): Date {
    days?.let {
        val cal = Calendar.getInstance()
        cal.time = this
        cal.add(Calendar.DATE, days)

        return cal.time
    }

    return this
}

/**
 * Adds only the hour and minute of timeOfDay, so midnight plus a time of 14:30:45 gives 14:30 that
 * day, with the seconds dropped.
 */
fun Date.addTime(timeOfDay: Date?): Date {
    timeOfDay?.let {
        val calDay = Calendar.getInstance()
        val calTime = Calendar.getInstance()

        calDay.time = this
        calTime.time = timeOfDay

        calDay.add(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY))
        calDay.add(Calendar.MINUTE, calTime.get(Calendar.MINUTE))

        return calDay.time
    }

    return this
}

fun Date.getHourMinuteParts(): Pair<Int, Int> {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal.get(Calendar.HOUR_OF_DAY) to cal.get(Calendar.MINUTE)
}

fun Date.isToday(): Boolean {
    return DateUtils.isToday(this.time)
}

fun Date.isYesterday(): Boolean {
    // Moves the date one day forward and asks whether that lands today, so yesterday at 09:00
    // passes.
    return DateUtils.isToday(this.time + DateUtils.DAY_IN_MILLIS)
}

fun Date.isTomorrow(): Boolean {
    return DateUtils.isToday(this.time - DateUtils.DAY_IN_MILLIS)
}

fun Date.minutesBetween(other: Date): Long {
    return TimeUnit.MINUTES.convert(other.time - this.time, TimeUnit.MILLISECONDS)
}

fun Date.formatRelative(): String {
    // Positive when the receiver lies in the future; convert truncates toward zero, so 90 seconds
    // ahead counts as 1 minute.
    val minutesDiff = Date().minutesBetween(this)
    val past = minutesDiff < 0

    val diff = Math.abs(minutesDiff).toInt()
    // Once the gap reaches a day, only days are shown: 2 days 3 hours gives "2 days" alone, while
    // 90 minutes gives 1 hour and 30 minutes.
    val days = (diff / 24 / 60).takeIf { it > 0 }?.let { CoreUtils.getPluralString(R.plurals.days, it) + " " }
    val hours = when (days) { null ->
        (diff / 60 % 24).takeIf { it > 0 }?.let { CoreUtils.getPluralString(R.plurals.hours, it) + " " }

        else -> null
    }

    // A gap of exactly zero still shows 0 minutes, so remaining is never empty.
    val minutes = when (days) { null -> diff % 60; else -> null }?.takeIf { it > 0 || diff == 0 }?.let { CoreUtils.getPluralString(R.plurals.minutes, it) }

    val remaining = listOfNotNull(days, hours, minutes).joinToString("")
    val directionText = CoreUtils.getString(if (past) R.string.relativeTimePast else R.string.relativeTimeFuture)

    return when {
        // Future text always puts the direction first; for past text the boolean resource can put
        // the amount first.
        !past || !CoreUtils.getBooleanResource(R.bool.amountBeforePastText) -> "$directionText $remaining"
        else -> "$remaining $directionText"
    }
}

fun Date.startOfDay(): Date {
    return Calendar.getInstance().apply {
        time = this@startOfDay
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}

/**
 * The point halfway between start and end; with no end, the start itself.
 */
fun mean(start: Date, end: Date?): Date {
    // For example, a start of 10:00 and an end of 12:00 give 11:00.
    return end?.let { Date(start.time + (it.time - start.time) / 2) } ?: start
}
