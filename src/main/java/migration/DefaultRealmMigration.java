package migration;

import io.realm.RealmMigration;

/**
 * Migration of the content realms (default.realm, schema version 48). Their data comes from the
 * content update, so no older schema is carried over.
 */
public class DefaultRealmMigration implements RealmMigration {
}
