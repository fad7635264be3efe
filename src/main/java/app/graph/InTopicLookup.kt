/*
 * Configures TopicLookup to name a session's node by its displayTitle.
 */
package app.graph

import io.realm.kotlin.oneOf
import app.realm.FavoriteSession
import app.route.Node
import app2.App

object InTopicLookup : TopicLookup() {

    override fun FavoriteSession.extractName(): String? {
        return displayTitle
    }

    /**
     * Computed once, on first use. It is the realmId of the first Node in name order whose name is
     * IN or INOUT, or empty when none matches.
     */
    override val defaultName: String by lazy {
        App.component.getEvents().use { realm ->
            realm.where(Node::class.java)
                .oneOf(
                    "name",
                    arrayOf(Node.NodeType.IN.name, Node.NodeType.INOUT.name))
                .sort("name")
                .findFirst()?.realmId ?: ""
        }
    }
}
