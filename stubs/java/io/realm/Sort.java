// Stands in for Realm's io.realm.Sort (served only with Android-native code).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
