package de.elmenex.messeapp.core.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.contacts.DateTextFormatter
import java.util.Date
import kotlin.math.roundToLong

/**
 * Shows a day: as "Yesterday", "Today" or "Tomorrow" when it is one of those, else with weekday,
 * day and month. No date, no text.
 */
class TimeAwareDateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var date: Date? = null
        set(value) {
            field = value
            text = value?.let { format(it) }
        }

    private fun format(date: Date): String {
        // rounded, since a day with a clock change is an hour shorter or longer
        val days = ((DateTextFormatter.startOfDay(date).time - DateTextFormatter.today().time).toDouble() /
            DateUtils.DAY_IN_MILLIS).roundToLong()
        return if (days in -1..1) {
            DateTextFormatter.formatRelativeDay(date, false, true)
        } else {
            DateTextFormatter.formatDay(date)
        }
    }
}
