package topics

import app.localfile.LocalFile
import app.model.Entity
import de.elmenex.messeapp.core.realm.garteto.TopicConfigType
import io.realm.RealmObject
import java.util.Date

/**
 * One fair edition of the topic switcher, as read from the series-of-topics content. The type is
 * stored by its name; a name that no TopicConfigType has reads as null.
 */
open class GarteToTopic : RealmObject(), Entity {
    var realmId: String = ""
    private var typeName: String? = null
    var topicStart: Date? = null
    var topicEnd: Date? = null
    var keyvisual: LocalFile? = null
    var appicon: LocalFile? = null
    var playStoreLink: String? = null
    var ciColor: String? = null
    var file: LocalFile? = null
    var title: String? = null
    var subtitle: String? = null
    var accessible: Boolean = false
    /** Set by TopicStore: false marks a topic that the last import did not deliver again. */
    var confirmed: Boolean = false
    /** The data sources (AppModule bits) that delivered this topic. */
    var flags: Int = 0

    var type: TopicConfigType?
        get() = TopicConfigType.values().firstOrNull { it.name == typeName }
        set(value) {
            typeName = value?.name
        }

    override fun getId(): String = realmId
}
