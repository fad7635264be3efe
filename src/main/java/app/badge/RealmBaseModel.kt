/*
 * Realm-persisted base entity holding ordering, grouping and display fields, with its item type
 * stored as a string name and converted to and from the ItemType enum.
 */
package app.badge

import app.model.Entity
import io.realm.RealmObject
import app.localfile.LocalFile

open class RealmBaseModel : RealmObject(), Entity {
    protected var realmId: String? = null
    lateinit var typeName: String
    var priority: Int = 0
    var sortIndex: Int = 0
    var groupId: Int = 0
    protected var hidden: Boolean = false
    var attachment: LocalFile? = null
    var level: Int = 0
    var rank: Int = 0
    var subtitle: String? = null

    /**
     * Throws NullPointerException if realmId was never assigned (BadgeManager assigns it when it saves).
     */
    override fun getId(): String {
        return realmId!!
    }

    /**
     * Throws if typeName was never set (lateinit) or does not exactly match an ItemType name.
     */
    fun getType(): RealmBaseModel.ItemType = ItemType.valueOf(typeName)

    fun setType(value: RealmBaseModel.ItemType) {
        typeName = value.name
    }

    enum class ItemType {
        PRIMARY, SECONDARY, TERTIARY
    }
}
