/*
 * Computes a route on a background thread from a start node (found through inTopics) to an end
 * node (found through outTopics), passing through the graph nodes of halls linked to the given
 * entity ids. start stores the inputs and runs the task. doInBackground builds a subgraph of those
 * nodes and joins each node pair that lacks a direct edge with a synthetic edge whose length comes
 * from a Dijkstra search. It then runs 1001 randomized walks over the subgraph and keeps the
 * shortest. Synthetic edges in the winning walk are expanded back into real edges, and
 * onPostExecute labels and saves the route, then calls the callback.
 */
package app.graph

import android.os.AsyncTask
import de.elmenex.messeapp.core.list.ListUtils
import app.route.Edge
import app.route.Node
import app.route.Route
import app.route.EdgeRepository
import core.AppModule
import app2.App
import app.realm.FavoriteSession
import app.data2.Hall
import javax.inject.Inject

class RouteTask @Inject constructor(
    private val routingModel: TopicDataProvider
) : AsyncTask<Void, Void, Route>() {
    /**
     * Set only by start; reading it before start throws, because it is lateinit.
     */
    private lateinit var topicDay: FavoriteSession
    private lateinit var topicDayId: String
    private var onFinished: (() -> Unit)? = null
    /**
     * Every edge of the subgraph starts with this pheromone. It is added to 1/length in
     * computeProbabilities, so it flattens the preference for short edges.
     */
    val initialPheromone = 0.8
    private var entityIds = arrayOf<String>()
    /**
     * Ids of the hall nodes put into the subgraph. doInBackground fills it, and onPostExecute
     * copies it into the route's labels.
     */
    private val addedIds = mutableListOf<String>()

    data class DijkstraNode(val node: Node, val distance: Double) :
        Comparable<DijkstraNode> {
        override fun compareTo(other: DijkstraNode) = distance.compareTo(other.distance)
    }

    class BinaryHeap<T : Comparable<T>>(
        private val max: Boolean = false, startingValues: MutableList<T> = mutableListOf()
    ) : Collection<T> {
        private var items = mutableListOf<T>()
        /**
         * With max = true this is "greater than". Both sift methods swap a parent that compares
         * greater than its child, so the root is the smallest item and pop returns the smallest
         * distance first.
         */
        private val order: (T, T) -> Boolean =
            if (max) { t1, t2 -> t1 > t2 } else { t1, t2 -> t1 < t2 }

        /**
         * Heapifies the starting list by sifting down every non-leaf index, from the last parent
         * to the root. For a size of 5 that is indices 1 and 0.
         */
        init {
            items = startingValues
            for (i in startingValues.size / 2 - 1 downTo 0) {
                siftDown(i)
            }
        }

        fun clear() {
            items.clear()
        }

        override fun containsAll(elements: Collection<T>) = items.containsAll(elements)
        override val size: Int get() = items.size
        override fun contains(element: T) = items.contains(element)
        override fun isEmpty() = items.isEmpty()
        override fun iterator() = items.iterator()

        fun pop(): T? {
            if (items.isEmpty()) return null
            // Moves the root to the end so it can be removed without shifting, then restores the
            // heap from index 0.
            items.swap(0, items.size - 1)
            val result = items.removeLastItem()
            siftDown(0)
            return result
        }

        fun push(element: T) {
            items.add(element)
            siftUp(items.size - 1)
        }

        fun MutableList<T>.removeLastItem(): T = removeAt(size - 1)

        fun MutableList<T>.swap(i: Int, j: Int) {
            val temp = this[i]
            this[i] = this[j]
            this[j] = temp
        }

        fun siftUp(i: Int) {
            var k = i
            while (k > 0) {
                val p = (k - 1) / 2
                if (!order(items[p], items[k])) break
                items.swap(p, k)
                k = p
            }
        }

        fun siftDown(i: Int) {
            var k = i
            while ((k * 2 + 1) < items.size) {
                var j = 2 * k + 1
                // Of the two children, picks the one that should sit higher, so the parent is
                // compared with the better child.
                if (j < items.size - 1 && order(items[j], items[j + 1]))
                    j++
                if (!order(items[k], items[j]))
                    break
                items.swap(k, j)
                k = j
            }
        }
    }

    fun Graph.dijkstra(
        from: Node,
        d: Double
    ): Pair<Map<String, Double>, Map<String, Edge>> {
        // Distances are keyed by node id and hold the total distance from `from`, starting at d.
        val distances = mutableMapOf(Pair(from.id, d))
        val priorityQueue = BinaryHeap<DijkstraNode>(true)
        val previousEdges = mutableMapOf<String, Edge>()
        priorityQueue.push(DijkstraNode(from.copy(), d))

        while (!priorityQueue.isEmpty()) {
            // Only the node is used. Its current best distance is read from distances, not from
            // the queued entry.
            val (node) = priorityQueue.pop()!!
            for (edge in getEdges(node)) {
                val newDistance = distances[node.id]!! + edge.length
                // A target is queued when it is first reached. A later shorter distance
                // updates both maps and queues it again so the shorter distance propagates.
                if (!distances.containsKey(edge.target.id)) {
                    if (edge.target != from) {
                        distances[edge.target.id] = newDistance
                        previousEdges[edge.target.id] = edge
                        priorityQueue.push(
                            DijkstraNode(edge.target.copy(), newDistance)
                        )
                    }
                } else if (newDistance < distances[edge.target.id]!!) {
                    distances[edge.target.id] = newDistance
                    previousEdges[edge.target.id] = edge
                    priorityQueue.push(
                        DijkstraNode(edge.target.copy(), newDistance)
                    )
                }
            }
        }
        // The second map holds, for each reached node, the edge that last gave it its best
        // distance. Following these edges back from a target gives the path from `from`.
        return Pair(distances, previousEdges)
    }


    override fun doInBackground(vararg params: Void): Route? =
        App.component.getFavoriteIds().use { realm ->
            val day = realm.where(FavoriteSession::class.java).equalTo("primaryKey", topicDayId).findFirst()
                ?: return@use null

            // Returns null, so no route is saved, when the session or either end node cannot be
            // found.
            val start = routingModel.inTopics.findNode(day) ?: return@use null
            val end = routingModel.outTopics.findNode(day) ?: return@use null
            val nodes = mutableMapOf<String, Node>()

            val data = App.component.getEvents()
            data.use {
                // Selects halls whose nested exhibitor realmId is one of entityIds. Halls with no
                // matching graph node are skipped.
                data.where(Hall::class.java)
                    .`in`(ListUtils.joinPath("stands", "standBindings", "exhibitor", "realmId"), entityIds)
                    .findAll()
                    .map { routingModel.graph.getNodeById(it.id) }.forEach {
                        if (it != null) {
                            nodes[it.id] = it
                            addedIds.add(it.id)
                        }
                    }

                val graph = Graph()
                graph.addNode(start)
                graph.addNode(end)
                graph.addElements(nodes)

                // Copies, from the full graph, only edges whose source and target are both in the
                // subgraph.
                for ((k, list) in routingModel.graph.adjacency) {
                    if (!graph.contains(k)) continue
                    val edges = mutableListOf<Edge>()
                    list.forEach { e: Edge -> if (graph.contains(e.target)) edges.add(e) }
                    edges.forEach { e: Edge -> graph.addEdge(e) }
                }

                // Unconnected node pairs get a synthetic edge standing in for their shortest path
                val sspMap = mutableMapOf<String, Route>()
                // Runs one Dijkstra search on the full graph per subgraph node. Pairs are ordered,
                // so u→v and v→u each get their own synthetic edge.
                for ((_, u) in graph.nodes) {
                    val (distances, previousEdges) =
                        routingModel.graph.dijkstra(u, 0.0)
                    for ((_, v) in graph.nodes) {
                        if (u == v || graph.hasEdge(u, v)) continue
                        val path = Route(v)
                        // Walks back from v along previousEdges until u is reached. If v is not
                        // reachable from u, the !! throws.
                        while (path.nodes.last() != u) {
                            path.addEdge(previousEdges[path.nodes.last()!!.id]!!.persist())
                        }
                        EdgeRepository.builder().setRealm(data).setDataSource(AppModule.ROUTING).build().use { transaction ->
                            val shortestPath = path.reversed()
                            val newEdge = Edge(u, v, distances[v.id]!!, Edge.EdgeType.SYNTHETIC)
                            transaction.attach(listOf(newEdge))
                            // The path, reversed so it runs from u to v, is stored under the new
                            // edge's id so expandPath can swap it back in.
                            sspMap[newEdge.id] = shortestPath
                            graph.addEdge(newEdge)
                        }
                    }
                }

                val pheromones = mutableMapOf<String, Double>()
                for ((_, edges) in graph.adjacency) {
                    for (edge in edges) pheromones[edge.id] = initialPheromone
                }

                // Each walk gets a fresh copy because buildPath removes visited nodes. With 1 +
                // 1000 walks, the strict < keeps the earliest of equally short routes.
                var best = buildPath(graph.copy(), start, end, pheromones)
                for (i in 1..1000) {
                    val current = buildPath(graph.copy(), start, end, pheromones)
                    if (current.totalDistance < best.totalDistance) best = current
                }

                print(best)
                val bestRoute = expandPath(best, sspMap)
                if (bestRoute != null) print(bestRoute)
                bestRoute
            }
        }

    fun start(entityIds: Array<String>, topicDay: FavoriteSession, onFinished: (() -> Unit)?) {
        this.entityIds = entityIds
        this.onFinished = onFinished
        this.topicDay = topicDay
        topicDayId = topicDay.primaryKey
        execute()
    }

    override fun onPostExecute(route: Route?) {
        // Labels are added only when a route exists, but saveTopicDay is called even when the
        // route is null.
        route?.labels?.addAll(addedIds)
        routingModel.topicDayRealm.saveTopicDay(topicDay, route)
        onFinished?.let { it() }
    }

    // Walks the graph from start, choosing branches by weight and pheromone, removing visited nodes
    private fun buildPath(
        graph: Graph, start: Node, end: Node,
        pheromones: MutableMap<String, Double>
    ): Route {
        // Each step follows the only branch or, when there are several, drops branches to end and
        // picks one at random. The node just left is removed, so it cannot be revisited. The walk
        // stops when no branch remains or when end is reached.
        var current = start
        val path = Route(start)
        while (true) {
            val branches = graph.getEdges(current)
            if (branches.size == 0) break

            var next: Edge?
            var prev: Node?
            if (branches.size == 1) {
                next = branches[0]
                prev = next.target
            } else {
                // When there is a choice, end is not taken, so end is reached only when it is the
                // sole remaining branch.
                branches.removeAll { it.target == end }
                val probabilities = computeProbabilities(branches, pheromones)
                next = branches.pickWeighted(probabilities)
                prev = next.target
            }
            path.addEdge(next)
            // The node is kept only when the walk is at start and start equals end, so a round
            // trip can still return to it.
            if (current != start || start != end) graph.removeNode(current)
            current = prev
            if (prev == end) break
        }
        return path
    }

    fun <T> List<T>.pickWeighted(probabilities: List<Double>): T {
        val totalWeight = probabilities.sum()
        // Draws a point in [0, total) and returns the first item whose cumulative weight passes
        // it. For weights 0.55 and 0.45, a draw of 0.6 returns the second item. The final return
        // handles rounding at the top of the range.
        val random = Math.random() * totalWeight
        var cumulativeWeight = 0.0
        for (i in probabilities.indices) {
            cumulativeWeight += probabilities[i]
            if (random < cumulativeWeight) {
                return this[i]
            }
        }
        return this[probabilities.size - 1]
    }

    private fun computeProbabilities(
        edges: MutableList<Edge>,
        pheromones: MutableMap<String, Double>
    ): MutableList<Double> {
        // Each edge weighs 1/length + pheromone, divided by the sum. For lengths 2 and 4 with
        // pheromone 0.8, the weights are 1.3 and 1.05 (sum 2.35), giving about 0.553 and 0.447.
        var ds = 0.0
        edges.forEach { e ->
            ds += 1 / e.length + pheromones[e.id]!!
        }
        val pr = MutableList<Double>(edges.size) { 1.0 / edges.size }
        for (i in edges.indices) {
            val e = edges[i]
            pr[i] = (1 / e.length + pheromones[e.id]!!) / ds
        }
        return pr
    }

    // Replaces synthetic edges with the stored shortest paths they stand for
    private fun expandPath(path: Route?, sspMap: MutableMap<String, Route>): Route? {
        // An empty or null route gives null, so nothing is expanded.
        if (path == null || path.edges.size == 0) return null
        val oPath = Route(path.nodes.first() ?: return null)
        path.edges.forEach { e ->
            if (e.edgeType == Edge.EdgeType.SYNTHETIC) {
                // Looks up the path by the edge's id first. Failing that, it uses the persisted
                // edge's id and reverses the stored path, and the !! throws if neither is stored.
                oPath.addEdges(sspMap[e.id]?.edges ?: sspMap[e.persist().id]!!.reversed().edges)
            } else {
                oPath.addEdge(e)
            }
        }
        return oPath
    }
}
