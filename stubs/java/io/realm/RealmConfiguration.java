// Stands in for Realm's io.realm.RealmConfiguration (served only with Android-native code): keeps
// what the app's configurations set; directory + name pick the in-memory store.
package io.realm;

import java.io.File;

/**
 * Holds a builder's settings, but only directory and name are read, joined into the store's path.
 * The directory defaults to the working folder, unlike Realm's app files folder, and schema
 * version and migration go unused.
 */
public class RealmConfiguration {
    private final File directory;
    private final String name;
    private final Object[] modules;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder b) {
        directory = b.directory;
        name = b.name;
        modules = b.modules;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        allowWritesOnUiThread = b.allowWritesOnUiThread;
    }

    String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public static class Builder {
        private File directory = new File(".");
        private String name = "default.realm";
        private Object[] modules = new Object[0];
        private long schemaVersion;
        private RealmMigration migration;
        private boolean allowWritesOnUiThread;

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules = new Object[additionalModules.length + 1];
            modules[0] = baseModule;
            System.arraycopy(additionalModules, 0, modules, 1, additionalModules.length);
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
