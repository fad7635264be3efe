// Stands in for the proxy interface that Realm's annotation processor generates for app.data.DataEntry
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface app_data_DataEntryRealmProxyInterface {
    String realmGet$prefix();
    void realmSet$prefix(String prefix);
    String realmGet$suffix();
    void realmSet$suffix(String suffix);
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean confirmed);
    String realmGet$key();
    void realmSet$key(String key);
    int realmGet$priority();
    void realmSet$priority(int priority);
}
