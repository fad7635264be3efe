/*
 * Delegates a Date property to stored text: a read parses the getter's string with dateFormat, and
 * a write formats the date and passes it to setter.
 */
package app.prefs.delegate

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.reflect.KProperty

class DateFormatPropertyDelegate<in R>(val dateFormat: SimpleDateFormat,
                                       private val getter: () -> String?,
                                       val setter: (String) -> Unit
) {
    operator fun getValue(thisRef: R, property: KProperty<*>): Date? {
        // Stored null reads as null; text the format cannot parse makes parse throw.
        return getter()?.let { dateFormat.parse(it) }
    }

    /**
     * Assigning null skips setter, so the previously stored text stays.
     */
    operator fun setValue(thisRef: R, property: KProperty<*>, value: Date?) = value?.let {
        setter(dateFormat.format(it))
    }
}
