// Stands in for Realm's io.realm.Case (served only with Android-native code).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
