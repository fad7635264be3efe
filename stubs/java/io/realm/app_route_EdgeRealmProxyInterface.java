// Stands in for the proxy interface that Realm's annotation processor generates for app.route.Edge
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.route.Node;

public interface app_route_EdgeRealmProxyInterface {
    Node getSource();
    void setSource(Node source);
    Node getTarget();
    void setTarget(Node target);
    String getTypeName();
    void setTypeName(String typeName);
    double getLength();
    void setLength(double length);
    void setConfirmed(boolean b);
    String getRealmId();
    void setRealmId(String id);
    boolean isConfirmed();
    int getFlags();
    void setFlags(int i);
}
