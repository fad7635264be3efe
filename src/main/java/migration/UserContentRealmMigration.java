package migration;

import io.realm.RealmMigration;

/**
 * Migration of the user content realm (user_content.realm, schema version 6).
 */
public class UserContentRealmMigration implements RealmMigration {
}
