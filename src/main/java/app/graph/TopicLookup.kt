/*
 * Finds the Node tied to a FavoriteSession. Each subclass chooses the name to look up and the
 * fallback used when that name is null.
 */
package app.graph

import app.realm.FavoriteSession
import app.route.Node
import app.route.NodeRepository
import app2.App
import java.util.Date

sealed class TopicLookup {

    protected abstract fun FavoriteSession.extractName(): String?

    protected abstract val defaultName: String

    /**
     * Matches only a session whose date equals topicDate exactly, and takes the first one if
     * several match.
     */
    fun findByDate(topicDate: Date): Node? {
        App.component.getEvents().use { realm ->
            val topicDay = realm.where(FavoriteSession::class.java)
                .equalTo("date", topicDate)
                .findFirst() as FavoriteSession?
            return if (topicDay != null) findNode(topicDay) else null
        }
    }

    fun findNode(topicDay: FavoriteSession): Node? {
        NodeRepository.builder().build().use { nodeRepository ->
            val name = topicDay.extractName()
            val node = nodeRepository.findByRealmId(name ?: defaultName)
            // Copies the node out of Realm so it stays usable after the repository closes. Returns
            // null when no node matches.
            return nodeRepository.realm.copyFromRealm(node ?: return null)
        }
    }
}
