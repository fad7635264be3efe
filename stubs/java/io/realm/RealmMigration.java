// Stands in for Realm's io.realm.RealmMigration (served only with Android-native code). The
// in-memory store starts empty on each run, so no schema ever needs migrating: a type only.
package io.realm;

public interface RealmMigration {
}
