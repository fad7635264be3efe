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
 * utility class for dealing with RootGroups (and the unconfirmedData) <br />
 * use prefer builder-pattern for construction
 */
public final class RootItemGroupConfirmer implements Closeable2 {

    /**
     * Either set through the builder or opened by build() when none was given.
     */
    private Realm realm;
    /**
     * True only when build() opened the realm itself. close() checks this flag.
     */
    private boolean ownsRealm;
    /**
     * May be null. In that case enable updates touch every group, saves require groups that
     * already carry a source, and findUnconfirmed throws.
     */
    private AppModule dataSource;

    /**
     * A null group or a null source makes this a no-op. The reduced set is written back through
     * updateSources.
     */
    private void removeDataSource(RootGroup group, AppModule dataSource) {
        if (group != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(group);
            dataSources.remove(dataSource);
            updateSources(group, dataSources);
        }
    }

    private void addDataSource(RootGroup group, AppModule dataSource) {
        if (group != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(group);
            dataSources.add(dataSource);
            updateSources(group, dataSources);
        }
    }

    public static RootItemGroupConfirmerBuilder builder() {
        return new RootItemGroupConfirmerBuilder();
    }

    /**
     * Only groups whose "confirmed" field is false are visited. This confirmer's source is removed
     * from each one. The removal is stored even for groups that keep other sources, so a repeated
     * call no longer sees that source on them. Only groups left with no source go into result, and
     * deleteFromRealm() is called on them after they are added.
     */
    private void collectUnconfirmed(RealmQuery<RootGroup> query, List<RootGroup> result, Realm other) {
        RealmResults<RootGroup> items = query.equalTo("deleted", false)
            .findAll();

        for (RootGroup group : items) {
            removeDataSource(group, dataSource);
            if (getDataSources(group).isEmpty()) {
                result.add(other.copyFromRealm(group, 0));
                group.deleteFromRealm();
            }
        }
    }

    /**
     * prepareAll runs first so ids and sources are set before the collection is handed to insertOrUpdate.
     */
    private void persistCollection(Collection<RootGroup> collection, Realm other) {
        prepareAll(collection);
        other.insertOrUpdate(collection);
    }

    /**
     * Without a data source, every queried group is changed. With one, only groups that list it
     * are changed.
     */
    private void applyEnabled(RealmQuery<RootGroup> query, boolean enabled, Realm other) {
        RealmResults<RootGroup> items = query.findAll();

        for (RootGroup group : items) {
            if (dataSource == null || getDataSources(group).contains(dataSource)) {
                group.deleted = enabled;
            }
        }
    }

    /**
     * The source set is stored encoded in sortIndex. The Realm parameter is not used.
     */
    private static void applyDataSources(RootGroup group, EnumSet<AppModule> dataSource, Realm other) {
        group.revision = AppModule.toFlags(dataSource);
    }

    /**
     * For each group: derive a missing realmId, require some source, add this confirmer's source,
     * and enable the group. The first group with no source throws, and groups before it have
     * already been changed.
     */
    private void prepareAll(Collection<RootGroup> collection) {
        for (RootGroup rootItemGroup: collection) {
            if (rootItemGroup.getRealmId() == null) {
                assignId(rootItemGroup);
            }

            // A group that already has a source passes even when the confirmer has none.
            if (dataSource == null && getDataSources(rootItemGroup).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given RootItemGroup: " + rootItemGroup.getId());
            }

            addDataSource(rootItemGroup, dataSource);
            rootItemGroup.deleted = true;
        }
    }

    // UPDATE ==============================================================================================================================================

    /**
     * will enable / disable all root groups
     */
    public void updateAll(boolean enabled) {
        // Queries every RootGroup, but applyEnabled still limits changes to this confirmer's data
        // source if one is set.
        updateQuery(enabled, realm.where(RootGroup.class));
    }

    /**
     * will update the given queries enabled state according the given param enabled.
     * Make sure that you give this confirmer a data source if you only want to update
     * the groups of that data source
     */
    public void updateQuery(boolean enabled, RealmQuery<RootGroup> query) {
        Realm.Transaction transaction = r -> applyEnabled(query, enabled, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * updates the list of responsible data sources for this root group
     * @param rootGroup the root group to be updated
     * @param dataSource the set of data sources responsible for this root group
     */
    public void updateSources(RootGroup rootGroup, EnumSet<AppModule> dataSource) {
        Realm.Transaction transaction = r -> applyDataSources(rootGroup, dataSource, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    // CONFIRM =======================================================================================================================================

    /**
     * will create the corresponding realmId for the given group from its parent's id
     * and its position.
     * <br><br>
     * normally this method is used inside the `prepareAll(Collection)` call
     *
     * @param rootGroup the root item group
     */
    public void assignId(RootGroup rootGroup) {
        // Parent id "g" at position 12 and parent id "g1" at position 2 both hash "g12". The id is
        // assigned only while realmId is null, so a later position change keeps the old id.
        String id = rootGroup.rootElement.getId() + rootGroup.position;
        rootGroup.setRealmId(IdHasher.hash(id));
    }

    /**
     * @return the list of all responsible data sources for this current group
     */
    public EnumSet<AppModule> getDataSources(RootGroup rootGroup) {
        // Decodes sortIndex. Callers here store changes only by passing the set back to
        // updateSources.
        return AppModule.fromFlags(rootGroup.revision);
    }

    /**
     * returns the root groups that are not confirmed yet and have no data source left
     * after the data source of this confirmer was removed from them.
     * This confirmer needs a data source.
     *
     * @return a list of unconfirmed root groups
     */
    public List<RootGroup> findUnconfirmed() {
        return findUnconfirmedBy(realm.where(RootGroup.class));
    }

    /**
     * scans the results of the given query for unconfirmed root groups. The data source of
     * this confirmer is removed from each of them; the ones without any data source left are returned
     *
     * @param query the query to scan
     * @return a set of unconfirmed groups
     */
    public List<RootGroup> findUnconfirmedBy(RealmQuery<RootGroup> query) {
        // Checked before any transaction starts, so a missing source changes nothing.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        // Filled inside the transaction. It is returned empty when no group is left without a
        // source.
        List<RootGroup> result = new ArrayList<>();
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
     * saves the given root group.
     * <br><br>
     * You could also use `saveAll(Collection<RootGroup> collection)` to only call one
     * transaction
     *
     * @param rootItemGroup the root item group to save
     */
    public void save(RootGroup rootItemGroup) {
        // Wraps the group in a single-element set, so the save is still one transaction.
        saveAll(Collections.singleton(rootItemGroup));
    }

    /**
     * saves the given root groups in one transaction, assigning missing realmIds
     * and adding the data source of this confirmer.
     *
     * @param collection the collection of groups to be saved
     */
    public void saveAll(Collection<RootGroup> collection) {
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

    private RootItemGroupConfirmer() { }

    /**
     * The builder fills one confirmer and build() returns that same instance each time. Setters
     * called after build() therefore change an object already handed out.
     */
    public static final class RootItemGroupConfirmerBuilder implements ObjectBuilder<RootItemGroupConfirmerBuilder, RootItemGroupConfirmer, Realm> {
        private RootItemGroupConfirmer confirmer = new RootItemGroupConfirmer();

        private RootItemGroupConfirmerBuilder() {
        }

        @Override
        public RootItemGroupConfirmer build() {
            // Opens and owns a realm only when none was given. A second build() opens nothing new
            // because the realm is already set.
            if (confirmer.realm == null) {
                confirmer.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                confirmer.ownsRealm = true;
            }
            return confirmer;
        }

        /**
         * Optional, but findUnconfirmed throws without it, and prepareAll needs it for groups that
         * carry no source.
         */
        public RootItemGroupConfirmerBuilder setDataSource(AppModule dataSource) {
            confirmer.dataSource = dataSource;
            return this;
        }

        @Override
        public RootItemGroupConfirmerBuilder setRealm(Realm realm) {
            confirmer.realm = realm;
            return this;
        }
    }
}
