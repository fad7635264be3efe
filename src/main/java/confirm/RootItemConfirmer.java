package confirm;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app2.App;

import util.IdHasher;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * utility class for dealing with RootItems (and their unconfirmed content) <br />
 * use prefer builder-pattern for construction
 */
public final class RootItemConfirmer implements Closeable2 {

    /**
     * Either set through the builder or opened by build() when none was given.
     */
    private Realm realm;
    /**
     * True only when build() opened the realm itself. close() checks this flag.
     */
    private boolean ownsRealm;
    /**
     * May be null. In that case enable updates touch every entry, saves require entries that
     * already carry a source, and findUnconfirmed throws.
     */
    private AppModule dataSource;

    /**
     * A null entry or a null source makes this a no-op. The reduced set is written back through
     * updateSources.
     */
    private void removeDataSource(MenuEntry entry, AppModule dataSource) {
        if (entry != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(entry);
            dataSources.remove(dataSource);
            updateSources(entry, dataSources);
        }
    }

    private void addDataSource(MenuEntry entry, AppModule dataSource) {
        if (entry != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(entry);
            dataSources.add(dataSource);
            updateSources(entry, dataSources);
        }
    }

    public static RootItemConfirmerBuilder builder() {
        return new RootItemConfirmerBuilder();
    }

    /**
     * Only entries whose "confirmed" field is false are visited. This confirmer's source is
     * removed from each one. The removal is stored even for entries that keep other sources, so a
     * repeated call no longer sees that source on them. Only entries left with no source go into
     * result, and deleteFromRealm() is called on them after they are added.
     */
    private void collectUnconfirmed(RealmQuery<MenuEntry> query, List<MenuEntry> result, Realm other) {
        RealmResults<MenuEntry> unconfirmedElements = query.equalTo("deleted", false)
            .findAll();


        for (MenuEntry menuEntry : unconfirmedElements) {
            removeDataSource(menuEntry, dataSource);
            if (getDataSources(menuEntry).isEmpty()) {
                result.add(other.copyFromRealm(menuEntry, 0));
                menuEntry.deleteFromRealm();
            }
        }
    }

    /**
     * prepareAll runs first so ids and sources are set before the collection is handed to insertOrUpdate.
     */
    private void persistCollection(Collection<MenuEntry> collection, Realm other) {
        prepareAll(collection);
        other.insertOrUpdate(collection);
    }

    /**
     * Without a data source, every queried entry is changed. With one, only entries that list it
     * are changed.
     */
    private void applyEnabled(RealmQuery<MenuEntry> query, boolean enabled, Realm other) {
        RealmResults<MenuEntry> items = query.findAll();

        for (MenuEntry menuEntry : items) {
            if (dataSource == null || getDataSources(menuEntry).contains(dataSource)) {
                menuEntry.deleted = enabled;
            }
        }
    }

    /**
     * The source set is stored encoded in sortIndex. The Realm parameter is not used.
     */
    private static void applyDataSources(MenuEntry entry, EnumSet<AppModule> dataSource, Realm other) {
        entry.revision = AppModule.toFlags(dataSource);
    }

    /**
     * For each entry: derive a missing realmId, require some source, add this confirmer's source,
     * and enable the entry. The first entry with no source throws, and entries before it have
     * already been changed.
     */
    private void prepareAll(Collection<MenuEntry> collection) {
        for (MenuEntry rootItem: collection) {
            if (rootItem.getRealmId() == null) {
                assignId(rootItem);
            }

            // An entry that already has a source passes even when the confirmer has none.
            if (dataSource == null && getDataSources(rootItem).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given RootItem: " + rootItem.getId());
            }

            addDataSource(rootItem, dataSource);
            rootItem.deleted = true;
        }
    }

    // UPDATE ==============================================================================================================================================

    /**
     * will enable / disable all root items
     */
    public void updateAll(boolean enabled) {
        // Queries every MenuEntry, but applyEnabled still limits changes to this confirmer's data
        // source if one is set.
        updateQuery(enabled, realm.where(MenuEntry.class));
    }

    /**
     * will update the given queries enabled state according the given param enabled.
     * Make sure that you give this confirmer a data source if you only want to update
     * the items of that data source
     */
    public void updateQuery(boolean enabled, RealmQuery<MenuEntry> query) {
        Realm.Transaction transaction = r -> applyEnabled(query, enabled, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * updates the list of responsible data sources for this root item
     * @param rootItemGroup the root item to be updated
     * @param dataSource the set of data sources responsible for this root item
     */
    public void updateSources(MenuEntry rootItemGroup, EnumSet<AppModule> dataSource) {
        Realm.Transaction transaction = r -> applyDataSources(rootItemGroup, dataSource, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    // CONFIRM =======================================================================================================================================

    /**
     * will create the corresponding realmId for the given rootItem.
     * <br><br>
     * normally this method is used inside the `prepareAll(Collection)` call
     *
     * @param rootItem the root item
     */
    public void assignId(MenuEntry rootItem) {
        // Java concatenation turns null fields into "null", so name "A", description null and note
        // "B" hash "AnullB". Fields joining to the same text, like "ab"+"c" and "a"+"bc", give the
        // same id.
        String id = rootItem.name + rootItem.description + rootItem.note;
        rootItem.setRealmId(IdHasher.hash(id));
    }

    /**
     * @return the list of all responsible data sources for this current MenuEntry
     */
    public EnumSet<AppModule> getDataSources(MenuEntry rootItem) {
        // Decodes sortIndex. Callers here store changes only by passing the set back to
        // updateSources.
        return AppModule.fromFlags(rootItem.revision);
    }

    /**
     * returns the root items that are not confirmed yet and have no data source left
     * after the data source of this confirmer was removed from them.
     * This confirmer needs a data source.
     *
     * @return a list of unconfirmed root items
     */
    public List<MenuEntry> findUnconfirmed() {
        return findUnconfirmedBy(realm.where(MenuEntry.class));
    }

    /**
     * scans the results of the given query for unconfirmed root items. The data source of
     * this confirmer is removed from each of them; the ones without any data source left are returned
     *
     * @param query the query to scan
     * @return a set of unconfirmed elements
     */
    public List<MenuEntry> findUnconfirmedBy(RealmQuery<MenuEntry> query) {
        // Checked before any transaction starts, so a missing source changes nothing.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        // Filled inside the transaction. It is returned empty when no entry is left without a
        // source.
        List<MenuEntry> result = new ArrayList<>();
        Realm.Transaction transaction = r -> collectUnconfirmed(query, result, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

        return result;
    }

    // PERSIST ====================================================================================

    /**
     * if the confirmer owns the realm, this will close it as well
     */
    @Override
    public void close() {
        // A realm given through setRealm stays open and remains the caller's to close.
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * saves the given root item.
     * <br><br>
     * You could also use `saveAll(Collection<MenuEntry> collection)` to only call one
     * transaction
     *
     * @param rootItem the root item to save
     */
    public void save(MenuEntry rootItem) {
        // Wraps the entry in a single-element set, so the save is still one transaction.
        saveAll(Collections.singleton(rootItem));
    }

    /**
     * saves the given root items in one transaction, assigning missing realmIds
     * and adding the data source of this confirmer.
     *
     * @param collection the collection of root items to be saved
     */
    public void saveAll(Collection<MenuEntry> collection) {
        // Null is ignored. An empty collection still starts a transaction, with nothing to
        // prepare.
        if (collection == null) {
            return;
        }

        Realm.Transaction transaction = r -> persistCollection(collection, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    // BUILDER STUFF =============================================================================+

    private RootItemConfirmer() { }

    /**
     * The builder fills one confirmer and build() returns that same instance each time. Setters
     * called after build() therefore change an object already handed out.
     */
    public static final class RootItemConfirmerBuilder implements ObjectBuilder<RootItemConfirmerBuilder, RootItemConfirmer, Realm> {
        private RootItemConfirmer confirmer = new RootItemConfirmer();

        private RootItemConfirmerBuilder() { }

        @Override
        public RootItemConfirmer build() {
            // Opens and owns a realm only when none was given. A second build() opens nothing new
            // because the realm is already set.
            if (confirmer.realm == null) {
                confirmer.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                confirmer.ownsRealm = true;
            }
            return confirmer;
        }

        /**
         * Optional, but findUnconfirmed throws without it, and prepareAll needs it for entries
         * that carry no source.
         */
        public RootItemConfirmerBuilder setDataSource(AppModule dataSource) {
            confirmer.dataSource = dataSource;
            return this;
        }

        @Override
        public RootItemConfirmerBuilder setRealm(Realm realm) {
            confirmer.realm = realm;
            return this;
        }
    }
}
