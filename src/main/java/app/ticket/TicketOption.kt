package app.ticket

import app.model.Entity
import io.realm.RealmObject
import java.util.Date

open class TicketOption : RealmObject(), Entity {

    protected lateinit var realmId: String

    @JvmField
    protected var position: Int = 0
    @JvmField
    protected var enabled: Boolean = false

    @JvmField
    var ticket: Ticket? = null

    protected lateinit var typeName: String

    @JvmField
    var expiresAt: Date? = null
    @JvmField
    var mandatory: Boolean = false
    @JvmField
    var note: String? = null
    @JvmField
    var confirmed: Boolean = false
    @JvmField
    var flags: Int = 0

    /**
     * The backend sends guards without an id: a guard is one [OptionType] on one ticket, so its id
     * joins the ticket's id and the type name, e.g. "42_COVID_19_3G". Needs [ticket] set.
     */
    fun assignId() {
        realmId = ticket!!.getId() + "_" + typeName
    }

    /** The guard's unlock time under the backend's name, as realm queries read it. */
    val unlockDateTime: Date?
        get() = expiresAt

    override fun getId(): String {
        return realmId
    }

    fun getType(): OptionType {
        return OptionType.valueOf(this.typeName)
    }

    // True while no expiry date is set
    fun getPriceLabel(): Boolean {
        return this.expiresAt == null
    }

    /**
     * Stores the constant's name, so renaming an OptionType constant makes getType fail for stored
     * rows.
     */
    fun setType(value: OptionType) {
        this.typeName = value.name
    }

    enum class OptionType {
        COVID_19_3G;

        companion object {
            /**
             * Unlike getType, an unknown name gives null instead of an exception.
             */
            fun fromName(typeName: String): OptionType? {
                for (type in values()) {
                    if (type.name == typeName) {
                        return type
                    }
                }
                return null
            }
        }
    }
}
