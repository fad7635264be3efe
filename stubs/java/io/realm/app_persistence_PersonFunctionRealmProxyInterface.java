// Stands in for the proxy interface that Realm's annotation processor generates for app.persistence.PersonFunction
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface app_persistence_PersonFunctionRealmProxyInterface {
    void setCompany(String s);
    void setConfirmed(boolean b);
    String getPersonId();
    void setPersonId(String s);
    boolean isConfirmed();
    int getTypeFlags();
    void setTypeFlags(int i);
    void setName(String s);
    String getName();
    String getCompany();
}
