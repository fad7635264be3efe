package topics

import app.localfile.LocalFile
import app.model.Entity
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemKind
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemType
import io.realm.RealmObject

/**
 * One entry of the topic switcher's content list. Type and kind are stored by name; an unknown
 * name reads as UNKNOWN.
 */
open class GarteToViewItem : RealmObject(), Entity {
    var realmId: String = ""
    var sortIndex: Int = 0
    private var typeName: String = GarteToViewItemType.UNKNOWN.name
    private var kindName: String = GarteToViewItemKind.UNKNOWN.name
    var topic: String? = null
    var title: String? = null
    var subtitle: String? = null
    var infotext: String? = null
    var icon: LocalFile? = null
    var image: LocalFile? = null
    var file: LocalFile? = null
    /** Set by ContentStore: false marks an item that the last import did not deliver again. */
    var confirmed: Boolean = false
    /** The data sources (AppModule bits) that delivered this item. */
    var flags: Int = 0

    var type: GarteToViewItemType
        get() = GarteToViewItemType.values().firstOrNull { it.name == typeName } ?: GarteToViewItemType.UNKNOWN
        set(value) {
            typeName = value.name
        }

    var kind: GarteToViewItemKind
        get() = GarteToViewItemKind.values().firstOrNull { it.name == kindName } ?: GarteToViewItemKind.UNKNOWN
        set(value) {
            kindName = value.name
        }

    override fun getId(): String = realmId
}
