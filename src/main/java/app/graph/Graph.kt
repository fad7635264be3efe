/*
 * Holds a directed graph of Node objects keyed by id, with an adjacency map from each id to a
 * mutable list of Edge objects. Nodes must be added first: addEdge, and so addElements, silently
 * skips any edge whose source or target id has no adjacency entry.
 */
package app.graph

import app.route.Edge
import app.route.Node

class Graph {

    var nodes = mutableMapOf<String, Node>()
        private set

    var adjacency =
        mutableMapOf<String, MutableList<Edge>>()
        private set

    /**
     * Stores the edge in its source's list and the result of edge.persist() in its target's list.
     * Each is added only when no equal element is already there, so repeated calls add nothing
     * new.
     */
    fun addEdge(edge: Edge) {
        val neighbors = adjacency[edge.source.id] ?: return
        val neighborsOfTarget = adjacency[edge.target.id] ?: return

        if (!neighbors.contains(edge)) {
            neighbors.add(edge)
        }
        val persisted = edge.persist()
        if (!neighborsOfTarget.contains(persisted)) {
            neighborsOfTarget.add(persisted)
        }
    }

    /**
     * Re-adding an existing id replaces the node and resets its adjacency list to empty, which
     * drops its edges.
     */
    fun addNode(node: Node) {
        nodes[node.id] = node
        adjacency[node.id] = mutableListOf()
    }

    operator fun contains(node: Node): Boolean {
        return nodes.containsKey(node.id)
    }

    operator fun contains(nodeId: String): Boolean {
        return nodes.containsKey(nodeId)
    }

    /**
     * Builds a new Graph whose maps hold node.copy() and edge.copy() results under the same keys,
     * in the same order.
     */
    fun copy(): Graph {
        val graphCopy = Graph()

        graphCopy.nodes = mutableMapOf()
        for ((key, value) in nodes) {
            graphCopy.nodes[key] = value.copy()
        }

        graphCopy.adjacency = mutableMapOf()
        for ((key, value) in adjacency) {
            graphCopy.adjacency[key] = mutableListOf()

            for (edge in value) {
                graphCopy.adjacency[key]!!.add(edge.copy())
            }
        }
        return graphCopy
    }

    fun hasEdge(from: Node, to: Node): Boolean {
        if (contains(from) && contains(to)) {
            val edges = getEdges(from)
            if (edges.isNotEmpty()) {
                for (edge in edges) {
                    if (edge.target == to) return true
                }
            }
        }
        return false
    }

    /**
     * Returns the stored list itself, so changing it changes the graph. An unknown node gets a new
     * empty list that is not stored.
     */
    fun getEdges(node: Node): MutableList<Edge> {
        return adjacency[node.id] ?: mutableListOf()
    }

    fun getNeighbors(node: Node): List<Node> {
        return adjacency[node.id]?.map { edge -> edge.target } ?: emptyList()
    }

    fun getNodeById(id: String): Node? {
        return nodes[id]
    }

    fun <T : GraphElement> addElements(elementsWithIds: Map<String, T>) {
        for (element in elementsWithIds.values) {
            if (element is Node) {
                addNode(element)
            } else if (element is Edge) {
                addEdge(element)
            }
        }
    }

    fun removeNode(node: Node) {
        val neighbors = adjacency[node.id] ?: return

        for (edge in neighbors) {
            val neighborsOfNeighbor = adjacency[edge.target.id] ?: continue
            neighborsOfNeighbor.removeAll { e -> e.target == node }
        }

        nodes.remove(node.id)
        adjacency.remove(node.id)
    }

    override fun toString(): String {
        var out = ""
        for (node in nodes.values) {
            out += node.toString() + "->" + getNeighbors(node).toString()
        }
        return out
    }

}
