/*
 * Stores a ticket as a Realm object, with its backend fields, owner and order details, validity
 * dates and a list of TicketOption guards. The format is kept as an enum name in a string field,
 * and getType turns it back into a TicketFormat. priceLabel builds display text from validFrom and
 * validTo. The has-methods scan items for options with no expiry date, and hasAvailableItem also
 * needs the option to be mandatory.
 */
package app.ticket

import app.contacts.DateTextFormatter
import app.model.Entity
import app.localfile.LocalFile
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

open class Ticket : RealmObject(), Entity {

    @JvmField
    var id: String = ""
    /**
     * Must hold the exact name of a TicketFormat constant, because getType reads it with valueOf
     * and any other text throws. Reading it before it is assigned also throws, since it is
     * lateinit.
     */
    lateinit var typeName: String
    @JvmField
    var position: Int = 0
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var name: String? = null

    @JvmField
    var description: String? = null
    @JvmField
    var subtitle: String? = null
    @JvmField
    var barcode: String? = null
    @JvmField
    var restriction: String? = null

    @JvmField
    var pdfFile: LocalFile? = null

    @JvmField
    var code: String = ""
    @JvmField
    var notes: String? = null
    @JvmField
    var location: String? = null
    @JvmField
    var reference: String? = null

    @JvmField
    var typeLabel: String? = null
    @JvmField
    var validFrom: Date? = null
    @JvmField
    var validTo: Date? = null


    @JvmField
    var regulation: String? = null
    @JvmField
    var footer: String? = null
    @JvmField
    var extraInfo: String? = null

    @JvmField
    var remarks: String? = null
    @JvmField
    var holder: String? = null
    @JvmField
    var items: RealmList<TicketOption>? = null
    @JvmField
    var confirmed: Boolean = false
    @JvmField
    var flags: Int = 0

    /** Ticket category as sent by the backend: a [TicketCategory] name, else null. */
    @JvmField
    var grade: String? = null
    @JvmField
    var articleNr: String? = null
    @JvmField
    var status: String? = null
    @JvmField
    var passbookLink: String? = null
    @JvmField
    var price: String? = null

    // Ticket owner
    @JvmField
    var email: String? = null
    @JvmField
    var company: String? = null
    @JvmField
    var firstName: String? = null
    @JvmField
    var lastName: String? = null

    // Order the ticket was bought with
    @JvmField
    var orderNumber: String? = null
    @JvmField
    var orderDate: String? = null
    @JvmField
    var orderSum: String? = null
    @JvmField
    var orderStatus: String? = null
    @JvmField
    var orderFair: String? = null
    @JvmField
    var orderEmail: String? = null

    /** Sort key of the ticket list: the ticket's position in the backend's response. */
    val orderKey: Int
        get() = position

    override fun getId(): String {
        return id
    }

    fun hasItems(): Boolean {
        return items != null && !items!!.isEmpty()
    }

    fun getType(): TicketFormat {
        return TicketFormat.valueOf(typeName)
    }

    /**
     * Picks one of four texts. Neither date gives the bare price string. Only validFrom gives the
     * from-string with that date, and only validTo gives the until-string with that date. Both
     * dates give the price string with a range.
     */
    val priceLabel: String
        get() {
            var result: String
            if (validFrom == null && validTo == null) {
                return CoreUtils.getString(R.string.PRICE)
            } else if (validTo == null) {
                result = CoreUtils.getString(R.string.PRICE_FROM) + ": " + DateTextFormatter.formatDate(validFrom)
            } else if (validFrom == null) {
                result = CoreUtils.getString(R.string.PRICE_UNTIL) + ": " + DateTextFormatter.formatDate(validTo)
            } else {
                val fromLabel: String = DateTextFormatter.formatDate(validFrom)
                val toLabel: String = DateTextFormatter.formatDate(validTo)
                // Compares the formatted texts rather than the Date values. Two different dates
                // that format to the same text print once, as "label: date", not as "label: date -
                // date".
                result = if (fromLabel == toLabel) {
                    CoreUtils.getString(R.string.PRICE) + ": " + fromLabel
                } else {
                    CoreUtils.getString(R.string.PRICE) + ": " + fromLabel + " - " + toLabel
                }
            }
            return result
        }

    /**
     * True only when at least one option has no expiry date (getPriceLabel) and is mandatory. A
     * null or empty list gives false.
     */
    fun hasAvailableItem(): Boolean {
        if (items == null || items!!.isEmpty()) {
            return false
        }
        for (item in items!!) {
            if (item.getPriceLabel() && item.mandatory) {
                return true
            }
        }
        return false
    }

    /**
     * Works like hasAvailableItem without the mandatory check, so any option with no expiry date
     * is enough. An empty list falls through the loop to false.
     */
    fun hasValidItem(): Boolean {
        if (items == null) return false
        for (item in items!!) {
            if (item.getPriceLabel()) {
                return true
            }
        }
        return false
    }

    enum class TicketFormat {
        PDF,
        QRCODE
    }

    enum class TicketCategory(value: Int) {
        PRESS(1), FULL(2), GUEST(3), NO_NETWORKING(4), EXTRA(5)
    }
}
