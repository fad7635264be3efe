package app.graph;

/**
 * A part of the routing graph: a node or an edge, as Graph.addElements takes them.
 */
public interface GraphElement {
}
