package confirm

import io.realm.RealmObject
import app.model.Entity

open class MenuEntry : RealmObject(), Entity {
    protected var realmId: String? = null

    @JvmField
    protected var revision: Int = 0

    @JvmField
    protected var deleted: Boolean = false

    @JvmField
    var name: String = ""

    @JvmField
    var description: String = ""

    @JvmField
    var detail: String? = null

    @JvmField
    var note: String? = null

    /**
     * Reading id before realmId is assigned throws, because realmId is still null (the confirmers assign it when they save).
     */
    override fun getId(): String = realmId!!
}
