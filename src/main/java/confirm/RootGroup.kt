package confirm

import io.realm.RealmList
import io.realm.RealmObject
import app.model.Entity

open class RootGroup : RealmObject(), Entity {
    protected var realmId: String? = null

    @JvmField
    protected var revision: Int = 0

    @JvmField
    protected var deleted: Boolean = false

    @JvmField
    var rootElement: RootElement? = null

    @JvmField
    var position: Int = 0

    /**
     * Starts as an empty list, so entries is never null on a new object.
     */
    @JvmField
    var entries: RealmList<MenuEntry> = RealmList()

    /**
     * Reading id before realmId is assigned throws, because realmId is still null (the confirmers assign it when they save).
     */
    override fun getId(): String = realmId!!
}
