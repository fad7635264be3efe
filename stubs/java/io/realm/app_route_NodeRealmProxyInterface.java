// Stands in for the proxy interface that Realm's annotation processor generates for app.route.Node
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.route.NavigationLink;

public interface app_route_NodeRealmProxyInterface {
    String getName();
    String getFloorName();
    void setName(String value);
    void setLinkedItems(RealmList<NavigationLink> linkedItems);
    void setFloorName(String floorName);
    void setFlagged(boolean flagged);
    void setParentId(String parentId);
    boolean isFlagged();
    void setConfirmed(boolean b);
    String getRealmId();
    void setRealmId(String id);
    boolean isConfirmed();
    int getFlags();
    void setFlags(int i);
    void setLabel(String label);
    String getLabel();
    String getParentId();
    RealmList<NavigationLink> getLinkedItems();
}
