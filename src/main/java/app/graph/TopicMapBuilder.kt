package app.graph

import app.realm.FavoriteSession
import app.route.Node
import app2.App

object TopicMapBuilder {

    /**
     * Gets the [Node]s of the stored route from Realm and transforms them to a local Map-structure
     * keyed by realm id. Nodes listed in the route's labels are marked as pending.
     */
    fun buildTopicMap(topicDay: FavoriteSession): Map<String, Node>? {
        val topicDayRealm = App.component.getNetworkClient().topicDayRealm
        var topicNodes: Map<String, Node>? = null
        val route = topicDayRealm.findTopicDay(topicDay)
        if (route != null) {
            // The labels are copied into a HashSet so each node's check is a constant-time lookup.
            val checkedNodes = HashSet(route.labels)

            val nodes = route.nodes
            for (node in nodes) {
                // Every node is assigned, so nodes missing from the labels are reset to not
                // pending.
                node.pending = checkedNodes.contains(node.getRealmId())
            }

            // If two nodes share a realm id, the later one wins.
            topicNodes = nodes.associateBy { it.realmId }
        }
        // Null when no route is stored for the topic day.
        return topicNodes
    }
}
