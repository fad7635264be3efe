/*
 * Holds the data for one appointment row: a required key, title and start date, plus optional
 * subtitle, end date, icon, sort order, tags and a click handler. Equality and hashing use only
 * the key.
 */
package ui.sections

import android.view.View
import app.badge.RealmBaseModel
import java.util.Date

class AppointmentItem {
    lateinit var key: String
    lateinit var title: String



    var subtitle: String? = null

    lateinit var startDate: Date

    var endDate: Date? = null

    var iconRes: Int = 0
    var sortOrder: Int = 0
    var tags: List<RealmBaseModel>? = null

    var clickHandler: ((View, AppointmentItem) -> Unit)? = null


    // Items are equal when their keys match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means a subclass instance never equals a plain
        // AppointmentItem, even when the keys match.
        if (other?.javaClass != javaClass) return false

        other as AppointmentItem

        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        // This matches equals, which also uses only the key. The key must be set before hashing,
        // and should not change while the item is in a hash-based collection.
        return key.hashCode()
    }


}
