// Stands in for the proxy interface that Realm's annotation processor generates for app.persistence.PersonDetails
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.persistence.Person;
import app.persistence.PersonFunction;

public interface app_persistence_PersonDetailsRealmProxyInterface {
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean confirmed);
    String realmGet$realmId();
    void realmSet$realmId(String id);
    int realmGet$flags();
    void realmSet$flags(int flags);
    Person realmGet$person();
    void realmSet$person(Person person);
    PersonFunction realmGet$profile();
    void realmSet$profile(PersonFunction profile);
}
