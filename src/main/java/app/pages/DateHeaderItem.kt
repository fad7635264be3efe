/*
 * Holds an optional date for a schedule list section header.
 */
package app.pages

import java.util.Date

class DateHeaderItem(private val date: Date? = null) {
    fun getDate(): Date? {
        return date
    }
}
