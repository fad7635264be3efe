// Stands in for Realm's io.realm.RealmChangeListener (served only with Android-native code).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
