// Stands in for Realm's io.realm.internal.RealmObjectProxy (served only with Android-native code):
// the type of Realm's generated proxy classes. The in-memory store makes none, so models never are one.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
