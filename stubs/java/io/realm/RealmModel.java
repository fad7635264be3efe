// Stands in for Realm's io.realm.RealmModel (served only with Android-native code): the marker of
// the classes that the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
