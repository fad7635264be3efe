/*
 * Saves CalendarContext objects to Realm, tagging each with the manager's data source and marking
 * it confirmed. The manager is made through its builder: if no Realm is given, build opens one
 * from the app's config and marks it as owned, and close closes only an owned Realm. Each write
 * runs inside the caller's open transaction if there is one, and otherwise in its own
 * executeTransaction.
 */
package app.sharing;

import io.realm.Realm;

import app.error.DataSourceException;
import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import app2.App;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class CalendarManager implements Closeable2 {

    @Override
    public void close() {
        // A Realm passed in through setRealm is left for its owner to close.
        if (ownsRealm) {
            realm.close();
        }
    }

    private Realm realm;
    private boolean ownsRealm;
    private AppModule dataSource;

    private void saveContexts(Collection<CalendarContext> sharedComponents, Realm realm1) {
        // Flags and confirmed are set before insertOrUpdate, so the objects already carry them when handed
        // over.
        markAllSynced(sharedComponents);
        realm1.insertOrUpdate(sharedComponents);
    }

    private static void applySourceSet(CalendarContext c, EnumSet<AppModule> modules, Realm realm) {
        c.sourceFlags = AppModule.toFlags(modules);
    }

    /**
     * Throws DataSourceException only when the manager has no data source and the object has no
     * sources yet. With no data source but existing flags, the check passes, addSourceToContext
     * returns early, and only confirmed changes.
     */
    private void markAllSynced(Collection<CalendarContext> sharedComponents) {
        for (CalendarContext c : sharedComponents) {
            if (dataSource == null && getSourceFlags(c).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given CalendarContext: " + c.getId());
            }
            addSourceToContext(c, dataSource);
            c.confirmed = true;
        }
    }

    /**
     * Reads the flags, adds the source and writes the set back; adding a source that is already
     * present leaves the bits unchanged.
     */
    private void addSourceToContext(CalendarContext shareContext, AppModule source) {
        if (shareContext == null || source == null) {
            return;
        }
        EnumSet<AppModule> currentSources = getSourceFlags(shareContext);
        currentSources.add(source);
        saveSourceSet(shareContext, currentSources);
    }

    private CalendarManager() {
    }

    public EnumSet<AppModule> getSourceFlags(CalendarContext c) {
        return AppModule.fromFlags(c.sourceFlags);
    }

    public void saveAll(Collection<CalendarContext> sharedComponents) {
        // A null collection is a no-op. An empty collection still goes through a transaction that
        // writes nothing.
        if (sharedComponents == null) {
            return;
        }

        Realm.Transaction transaction = realm1 -> saveContexts(sharedComponents, realm1);

        // Reuses an open transaction, because Realm does not allow executeTransaction to be nested
        // inside another transaction.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void save(CalendarContext component) {
        // Wraps the single object so it follows the same tagging and transaction path as saveAll.
        saveAll(Collections.singleton(component));
    }

    public void saveSourceSet(CalendarContext c, EnumSet<AppModule> modules) {
        // Reached on its own and from inside saveAll's transaction body. The realm.isInTransaction() check
        // picks between executing directly and passing to executeTransaction.
        Realm.Transaction transaction = realm1 -> applySourceSet(c, modules, realm1);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public static CalendarManager.CalendarManagerBuilder builder() {
        return new CalendarManager.CalendarManagerBuilder();
    }


    public final static class CalendarManagerBuilder implements ObjectBuilder<CalendarManager.CalendarManagerBuilder, CalendarManager, Realm> {

        /**
         * The builder holds the manager it will return, so every build call returns the same
         * instance, and setters called after build still change it.
         */
        private CalendarManager manager;

        private CalendarManagerBuilder() {
            manager = new CalendarManager();
        }

        @Override
        public CalendarManager build() {
            // Opens a Realm only if setRealm was not called, and only that Realm is owned and
            // later closed.
            if (manager.realm == null) {
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }
            return manager;
        }

        public CalendarManager.CalendarManagerBuilder withDataSource(AppModule dataSource) {
            manager.dataSource = dataSource;
            return this;
        }


        @Override
        public CalendarManagerBuilder setRealm(Realm realm) {
            manager.realm = realm;
            return this;
        }
    }
}
