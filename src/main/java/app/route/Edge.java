/*
 * Stores one directed, typed, weighted link between two Node records as a Realm object, together
 * with the realm id, data-source bit flags and confirmed marker that EdgeRepository maintains. The
 * type is persisted as the enum constant's name string and read back with valueOf. equals and
 * hashCode use source, target and type name but not length. persist and copy both return new
 * unmanaged Edge instances rather than changing this one.
 */
package app.route;

import app.graph.GraphElement;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.app_route_EdgeRealmProxyInterface;

public class Edge extends RealmObject implements Entity, GraphElement, app_route_EdgeRealmProxyInterface {

    String realmId;
    /**
     * Bit set of AppModule data sources; EdgeRepository converts it with AppModule.fromFlags and
     * AppModule.toFlags.
     */
    int flags;
    boolean confirmed; // whether the entry is known to the data source.

    public Node source;
    public Node target;
    /**
     * Holds EdgeType.name(), such as "STAIRS", and not the lowercase label; getEdgeType relies on
     * that.
     */
    String typeName;
    public double length;


    public Edge() {
    }

    /**
     * type must be non-null, because setEdgeType calls type.name().
     */
    public Edge(Node source, Node target, double length, EdgeType type) {
        this.setSource(source);
        this.setTarget(target);
        this.setLength(length);
        this.setEdgeType(type);
    }

    @Override
    public Node getSource() {
        return source;
    }

    @Override
    public void setSource(Node source) {
        this.source = source;
    }

    @Override
    public Node getTarget() {
        return target;
    }

    @Override
    public void setTarget(Node target) {
        this.target = target;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setEdgeType(EdgeType type) {
        this.setTypeName(type.name());
    }

    @Override
    public double getLength() {
        return length;
    }

    @Override
    public void setLength(double length) {
        this.length = length;
    }

    // <editor-fold desc="Entity">
    @Override
    public void setConfirmed(boolean b) {
        this.confirmed = b;
    }

    @Override
    public String getRealmId() {
        return this.realmId;
    }

    @Override
    public void setRealmId(String id) {
        this.realmId = id;
    }

    @Override
    public boolean isConfirmed() {
        return this.confirmed;
    }

    @Override
    public String getId() {
        return this.getRealmId();
    }

    // </editor-fold>

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int i) {
        this.flags = i;
    }

    @Override
    public String toString() {
        return this.getSource() + "->" + this.getTarget();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Edge edge = (Edge) o;

        // Null-tolerant comparison where two null sources match. Length is not compared, so two
        // DOOR edges a->b with lengths 2.0 and 3.0 are equal, which matches hashCode.
        if (getSource() != null ? !getSource().equals(edge.getSource()) : edge.getSource() != null)
            return false;
        if (getTarget() != null ? !getTarget().equals(edge.getTarget()) : edge.getTarget() != null)
            return false;
        return getTypeName() != null ? getTypeName().equals(edge.getTypeName()) : edge.getTypeName() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks with the usual multiplier of 31, and a
        // null field contributes 0.
        int result = getSource() != null ? getSource().hashCode() : 0;
        result = 31 * result + (getTarget() != null ? getTarget().hashCode() : 0);
        result = 31 * result + (getTypeName() != null ? getTypeName().hashCode() : 0);
        return result;
    }

    /**
     * Uses valueOf on the stored constant name. A null type name throws NullPointerException, and
     * a name that is not a constant throws IllegalArgumentException.
     */
    public EdgeType getEdgeType() {
        return EdgeType.valueOf(this.getTypeName());
    }

    /**
     * Builds a new unmanaged Edge and gives it a realm id through a short-lived EdgeRepository.
     * Nothing is inserted here, and the realm that build opens is closed when the try block ends.
     */
    public Edge persist() {
        try (final EdgeRepository repository = EdgeRepository.builder().build()) {

            final Edge edge = new Edge(
                    this.getTarget(),
                    this.getSource(),
                    this.getLength(),
                    this.getEdgeType());

            repository.updateRealmId(edge);

            return edge;
        }

    }

    public Edge copy() {
        final Edge edge = new Edge();
        edge.setRealmId(this.getRealmId());
        edge.setFlags(this.getFlags());
        edge.setConfirmed(this.isConfirmed());
        edge.setTypeName(this.getTypeName());
        // Source and target must be non-null. Each is replaced by Node.copy, which keeps only some
        // node fields.
        edge.setSource(this.getSource().copy());
        edge.setTarget(this.getTarget().copy());
        edge.setLength(this.getLength());
        return edge;
    }

    public enum EdgeType {
        DOOR("door"),
        ELEVATOR("elevator"),
        ESCALATOR("escalator"),
        STAIRS("stairs"),
        BRIDGE("bridge"),
        SYNTHETIC("synthetic");

        private String label;

        EdgeType(String label) {
            this.label = label;
        }

        /**
         * Matches the lowercase label ignoring case, so "Stairs" gives STAIRS. Null or unknown
         * text throws IllegalArgumentException.
         */
        public static EdgeType fromString(String text) {
            for (EdgeType b : EdgeType.values()) {
                if (b.label.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("no edge type for string rep " + text);
        }

    }

}
