package app.contacts

import android.text.format.DateUtils
import app.util.startOfDay
import de.elmenex.messeapp.core.tools.DetailLevel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day arithmetic and the date and time texts of lists, detail pages and headers, in the device
 * locale. A missing date formats to an empty text.
 */
object DateTextFormatter {

    /** Midnight at the start of the current day. */
    @JvmStatic
    fun today(): Date = startOfDay(Date())

    @JvmStatic
    @JvmOverloads
    fun startOfDay(date: Date = Date()): Date = date.startOfDay()

    /** The last millisecond of the day of [date]. */
    @JvmStatic
    fun endOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = startOfDay(date)
        add(Calendar.DATE, 1)
        add(Calendar.MILLISECOND, -1)
    }.time

    @JvmStatic
    fun addMinutes(date: Date, minutes: Int): Date = Calendar.getInstance().apply {
        time = date
        add(Calendar.MINUTE, minutes)
    }.time

    /** Keeps only the hour and minute of [time], on the first day of the epoch. */
    @JvmStatic
    fun toTimeOfDay(time: Date): Date {
        val source = Calendar.getInstance().apply { this.time = time }
        return Calendar.getInstance().apply {
            timeInMillis = 0
            set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, source.get(Calendar.MINUTE))
        }.time
    }

    /** The medium date format, with or without the year. */
    @JvmStatic
    fun getDateFormat(withYear: Boolean): DateFormat {
        if (withYear) {
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        }
        val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMMM")
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    /** The medium date, and the short time after it when [withTime] is set. */
    @JvmStatic
    @JvmOverloads
    fun formatDate(date: Date?, withTime: Boolean = false): String {
        date ?: return ""
        val format = if (withTime) {
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
        } else {
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        }
        return format.format(date)
    }

    /** Formats [date] with [format]; [capitalize] makes its first letter upper case. */
    @JvmStatic
    fun formatDateString(date: Date?, format: DateFormat, capitalize: Boolean): String {
        date ?: return ""
        return capitalizeIf(format.format(date), capitalize)
    }

    /** Date and time at the given detail levels; [DetailLevel.NONE] leaves that part out. */
    @JvmStatic
    fun formatDateTime(date: Date?, dateLevel: DetailLevel, timeLevel: DetailLevel): String {
        date ?: return ""
        val format = when {
            dateLevel == DetailLevel.NONE && timeLevel == DetailLevel.NONE -> return ""
            dateLevel == DetailLevel.NONE -> DateFormat.getTimeInstance(timeLevel.value, Locale.getDefault())
            timeLevel == DetailLevel.NONE -> DateFormat.getDateInstance(dateLevel.value, Locale.getDefault())
            else -> DateFormat.getDateTimeInstance(dateLevel.value, timeLevel.value, Locale.getDefault())
        }
        return format.format(date)
    }

    /** The short time of day, such as 14:30. */
    @JvmStatic
    fun formatSimpleTimeString(date: Date?): String {
        date ?: return ""
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date)
    }

    /** Weekday, day and month, such as "Tue, 26 Apr", for a day among others. */
    @JvmStatic
    fun formatDay(date: Date?): String = formatBest(date, "EEEdMMM")

    /** Month and year, such as "April 2022". */
    @JvmStatic
    fun formatMonth(date: Date?): String = formatBest(date, "MMMMyyyy")

    /** Day and month, such as "26.04."; [capitalize] makes its first letter upper case. */
    @JvmStatic
    fun formatShortDate(date: Date?, capitalize: Boolean): String =
        capitalizeIf(formatBest(date, "dMM"), capitalize)

    /** "Today", "Tomorrow", "Yesterday" or the date, with the short time after it if [withTime]. */
    @JvmStatic
    fun formatRelativeDay(date: Date?, withTime: Boolean, capitalize: Boolean): String {
        date ?: return ""
        val day = DateUtils.getRelativeTimeSpanString(
            startOfDay(date).time, today().time, DateUtils.DAY_IN_MILLIS
        ).toString()
        val text = if (withTime) "$day ${formatSimpleTimeString(date)}" else day
        return capitalizeIf(text, capitalize)
    }

    @JvmStatic
    fun formatLongLocalDateString(date: Date?): String {
        date ?: return ""
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date)
    }

    /** The full date with weekday, and the short time after it when [withTime] is set. */
    @JvmStatic
    fun formatFullLocalDateString(date: Date?, withTime: Boolean): String {
        date ?: return ""
        val format = if (withTime) {
            DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault())
        } else {
            DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault())
        }
        return format.format(date)
    }

    private fun formatBest(date: Date?, skeleton: String): String {
        date ?: return ""
        val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton)
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    private fun capitalizeIf(text: String, capitalize: Boolean): String =
        if (capitalize) text.replaceFirstChar { it.titlecase(Locale.getDefault()) } else text
}
