/*
 * Bundles a new Graph with the topic singletons, and reads a session's stored route to give its
 * first or last node.
 */
package app.graph

import app.realm.FavoriteSession
import app.route.Node
import javax.inject.Inject

class TopicDataProvider @Inject constructor(
) {
    val graph = Graph()

    val topicDayRealm = TopicDayRealm

    val topicMapBuilder = TopicMapBuilder

    val inTopics = InTopicLookup

    val outTopics = OutTopicLookup

    /**
     * Returns null when no route or node list is found. Throws NoSuchElementException when the
     * route's node list is empty.
     */
    fun findFirstTopic(topicDay: FavoriteSession): Node? {
        return topicDayRealm.findTopicDay(topicDay)?.nodes?.first()
    }

    fun findLastTopic(topicDay: FavoriteSession): Node? {
        return topicDayRealm.findTopicDay(topicDay)?.nodes?.last()
    }

}
