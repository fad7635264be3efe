/*
 * Realm-stored path of nodes joined by edges, with distance and reversal helpers.
 */
package app.route

import app.model.Entity
import io.realm.RealmList
import io.realm.RealmObject

open class Route : RealmObject, Entity {
	lateinit var realmId: String
	protected var index: Int = 0
	protected var locked: Boolean = false
	lateinit var nodes: RealmList<Node>
	lateinit var labels: RealmList<String>
	lateinit var edges: RealmList<Edge>
	var complete = false

	/**
	 * nodes then holds one entry more than edges, since addEdge appends each edge's target.
	 */
	constructor(start: Node) : this() {
		nodes.add(start)
	}

	constructor() {
		nodes = RealmList()
		labels = RealmList()
		edges = RealmList()
	}

	override fun getId(): String = realmId

	/**
	 * 0.0 when there are no edges.
	 */
	val totalDistance: Double
		get() = edges.map(Edge::length).sum()

	fun addEdge(edge: Edge) {
		nodes.add(edge.target)
		edges.add(edge)
	}

	fun addEdges(edges: Collection<Edge>) = edges.forEach { addEdge(it) }

	/**
	 * Nodes A and B joined by an edge of length 2.0 print as A'2.0->'B.
	 */
	override fun toString(): String {
		var s = nodes.getOrNull(0)?.getId() ?: ""
		for (edge in edges) {
			s += "'${edge.length}->'${edge.target.getId()}"
		}
		return s
	}

	/**
	 * Starts at the last node and adds the edges from last to first, each passed through
	 * persist(); no nodes gives an empty Route.
	 */
	fun reversed(): Route {
		val last = nodes.lastOrNull() ?: return Route()
		return Route(last).apply {
			this@Route.edges.asReversed().forEach {
				addEdge(it.persist())
			}
		}
	}
}
