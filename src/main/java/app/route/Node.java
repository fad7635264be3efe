/*
 * Models a stored graph vertex as a Realm object: an id, a name, a floor, an optional label, a
 * parent id and a list of NavigationLink items, plus the data-source bit flags and confirmed
 * marker that NodeRepository handles. Identity is the realm id alone. equals and hashCode compare
 * only that id, and toString prints it, which is how Edge.toString renders "a->b". copy builds an
 * unmanaged, partial snapshot.
 */
package app.route;

import androidx.annotation.Nullable;

import app.graph.GraphElement;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_route_NodeRealmProxyInterface;

public class Node extends RealmObject implements Entity, GraphElement, app_route_NodeRealmProxyInterface {

    /**
     * The only field used by equals and hashCode, and the text that toString and Edge.toString
     * show.
     */
    public String realmId;

    public boolean flagged;
    public boolean pending;

    @Nullable
    public String floorName;

    /**
     * Bit set of AppModule data sources, decoded and encoded by NodeRepository through
     * AppModule.fromFlags and toFlags.
     */
    int flags;
    boolean confirmed; // whether the entry is known to the data source.

    /**
     * setNameFrom stores the NodeType constant name here, such as "INOUT", and not its lowercase
     * label.
     */
    String name;

    @Nullable
    public String label;

    @Nullable
    public RealmList<NavigationLink> linkedItems;

    @Nullable
    public String parentId;


    public Node() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFloorName() {
        return floorName;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public void setLinkedItems(RealmList<NavigationLink> linkedItems) {
        this.linkedItems = linkedItems;
    }

    @Override
    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @Override
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    public void setNameFrom(NodeType type) {
        this.setName(type.name());
    }

    /**
     * instanceof accepts any Node subclass, so a Realm proxy and an unmanaged Node with the same
     * realm id compare equal. This node's realm id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Node))
            return false;

        Node that = (Node) o;

        return this.getRealmId().equals(that.getRealmId());
    }

    @Override
    public int hashCode() {
        String id = this.getRealmId();
        return id != null ? id.hashCode() : 0;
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
    public void setLabel(String label) {
        this.label = label;
    }

    @Nullable
    @Override
    public String getLabel() {
        return label;
    }

    @Nullable
    @Override
    public String getParentId() {
        return parentId;
    }

    @Nullable
    @Override
    public RealmList<NavigationLink> getLinkedItems() {
        return linkedItems;
    }

    @Override
    public String toString() {
        return this.getRealmId();
    }

    /**
     * Factory method. Returns a partial snapshot of this Node.
     */
    public Node copy() {

        // Copies the id, flags, confirmed, name, label and parent id. floorName and linkedItems
        // stay null, and flagged and pending stay false in the snapshot.
        final Node node = new Node();
        node.setRealmId(this.getRealmId());
        node.setFlags(this.getFlags());
        node.setConfirmed(this.isConfirmed());
        node.setName(this.getName());
        node.setLabel(this.getLabel());
        node.setParentId(this.getParentId());

        return node;
    }


    public enum NodeType {
        HALL("hall"),
        IN("in"),
        OUT("out"),
        INOUT("inout");

        private String label;

        NodeType(String targetIndoorCode) {
            this.label = targetIndoorCode;
        }


        /**
         * Matches the label ignoring case, so "InOut" gives INOUT. Unknown or null text throws
         * IllegalArgumentException.
         */
        public static NodeType fromString(String text) {
            for (NodeType b : NodeType.values()) {
                if (b.label.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("no node type for string rep " + text);
        }
    }

}
