package confirm;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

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
 * utility class for dealing with RootElements (and the unconfirmedData)
 * use prefer builder-pattern for construction
 */
public final class RootElementConfirmer implements Closeable2 {

    /**
     * Either set through the builder or opened by build() when none was given.
     */
    private Realm realm;
    /**
     * True only when build() opened the realm itself. close() checks this flag.
     */
    private boolean ownsRealm;
    /**
     * May be null. In that case enable updates touch every element, saves require elements that
     * already carry a source, and findUnconfirmed throws.
     */
    private AppModule dataSource;

    /**
     * A null element or a null source makes this a no-op. The reduced set is written back through
     * updateSources.
     */
    private void removeDataSource(RootElement rootElement, AppModule dataSource) {
        if (rootElement != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(rootElement);
            dataSources.remove(dataSource);
            updateSources(rootElement, dataSources);
        }
    }

    private void addDataSource(RootElement rootElement, AppModule dataSource) {
        if (rootElement != null && dataSource != null) {
            EnumSet<AppModule> dataSources = getDataSources(rootElement);
            dataSources.add(dataSource);
            updateSources(rootElement, dataSources);
        }
    }

    public static RootElementConfirmerBuilder builder() {
        return new RootElementConfirmerBuilder();
    }

    /**
     * Only elements whose "confirmed" field is false are visited. This confirmer's source is
     * removed from each one. The removal is stored even for elements that keep other sources, so a
     * second call no longer sees that source on them. Only elements left with no source go into
     * result, and deleteFromRealm() is called on them after they are added.
     */
    private void collectUnconfirmed(RealmQuery<RootElement> query, List<RootElement> result, Realm other) {
        RealmResults<RootElement> unconfirmedElements = query
            .equalTo("deleted", false)
            .findAll();


        for (RootElement rootElement : unconfirmedElements) {
            removeDataSource(rootElement, dataSource);
            if (getDataSources(rootElement).isEmpty()) {
                result.add(other.copyFromRealm(rootElement, 0));
                rootElement.deleteFromRealm();
            }
        }
    }

    /**
     * prepareAll runs first so ids and sources are set before the collection is handed to insertOrUpdate.
     */
    private void persistCollection(Collection<RootElement> collection, Realm other) {
        prepareAll(collection);
        other.insertOrUpdate(collection);
    }

    /**
     * Without a data source, every queried element is changed. With one, only elements that list
     * it are changed.
     */
    private void applyEnabled(RealmQuery<RootElement> query, boolean enabled, Realm other) {
        RealmResults<RootElement> items = query.findAll();

        for (RootElement element : items) {
            if (dataSource == null || getDataSources(element).contains(dataSource)) {
                element.deleted = enabled;
            }
        }
    }

    /**
     * The source set is stored encoded in sortIndex. The Realm parameter is not used.
     */
    private static void applyDataSources(RootElement rootElement, EnumSet<AppModule> dataSource, Realm other) {
        rootElement.revision = AppModule.toFlags(dataSource);
    }

    /**
     * For each element: derive a missing realmId, require some source, add this confirmer's
     * source, and enable the element. The first element with no source throws, and elements before
     * it have already been changed.
     */
    private void prepareAll(Collection<RootElement> collection) {
        for (RootElement rootElement : collection) {
            if (rootElement.getRealmId() == null) {
                assignId(rootElement);
            }

            // An element that already has a source passes even when the confirmer has none.
            if (dataSource == null && getDataSources(rootElement).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given RootElementConfig: " + rootElement.getId());
            }

            addDataSource(rootElement, dataSource);
            rootElement.deleted = true;
        }
    }

    // UPDATE =====================================================================================

    /**
     * will enable / disable all root elements
     */
    public void updateAll(boolean enabled) {
        // Queries every RootElement, but applyEnabled still limits changes to this confirmer's
        // data source if one is set.
        updateQuery(enabled, realm.where(RootElement.class));
    }

    /**
     * will update the given queries enabled state according the given param enabled.
     * Make sure that you give this confirmer a data source if you only want to update
     * the elements of that data source
     */
    public void updateQuery(boolean enabled, RealmQuery<RootElement> query) {
        Realm.Transaction transaction = r -> applyEnabled(query, enabled, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * updates the list of responsible data sources for this root element
     * @param rootElement the root element to be updated
     * @param dataSource the set of data sources responsible for this root element
     */
    public void updateSources(RootElement rootElement, EnumSet<AppModule> dataSource) {
        Realm.Transaction transaction = r -> applyDataSources(rootElement, dataSource, r);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    // CONFIRM ====================================================================================

    /**
     * will create the corresponding realmId for the given element.
     * <br><br>
     * normally this method is used inside the `prepareAll(Collection)` call
     *
     * @param rootElement the root element
     */
    public void assignId(RootElement rootElement) {
        // Java concatenation turns null fields into "null", so title "A", summary null and
        // subtitle "B" hash "AnullB". Fields joining to the same text, like "ab"+"c" and "a"+"bc",
        // give the same id.
        String id = rootElement.title + rootElement.label + rootElement.subtitle;
        rootElement.setRealmId(IdHasher.hash(id));
    }

    /**
     * @return the list of all responsible data sources for this current root element
     */
    public EnumSet<AppModule> getDataSources(RootElement rootElement) {
        // Decodes sortIndex. Callers here store changes only by passing the set back to
        // updateSources.
        return AppModule.fromFlags(rootElement.revision);
    }


    /**
     * returns the root elements that are not confirmed yet and have no data source left
     * after the data source of this confirmer was removed from them.
     * This confirmer needs a data source.
     *
     * @return a list of unconfirmed root elements
     */
    public List<RootElement> findUnconfirmed() {
        return findUnconfirmedBy(realm.where(RootElement.class));
    }

    /**
     * scans the results of the given query for unconfirmed root elements. The data source of
     * this confirmer is removed from each of them; the ones without any data source left are returned
     *
     * @param query the query to scan
     * @return a set of unconfirmed elements
     */
    public List<RootElement> findUnconfirmedBy(RealmQuery<RootElement> query) {
        // Checked before any transaction starts, so a missing source changes nothing.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        // Filled inside the transaction. It is returned empty when no element is left without a
        // source.
        List<RootElement> result = new ArrayList<>();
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
     * saves the given root element.
     * <br><br>
     * You could also use `saveAll(Collection<RootElement> collection)` to only call one
     * transaction
     *
     * @param rootElement the root element to save
     */
    public void save(RootElement rootElement) {
        // Wraps the element in a single-element set, so the save is still one transaction.
        saveAll(Collections.singleton(rootElement));
    }

    /**
     * saves the given root elements in one transaction, assigning missing realmIds
     * and adding the data source of this confirmer.
     *
     * @param collection the collection of root element items to be saved
     */
    public void saveAll(Collection<RootElement> collection) {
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

    private RootElementConfirmer() { }

    /**
     * The builder fills one confirmer and build() returns that same instance each time. Setters
     * called after build() therefore change an object already handed out.
     */
    public static final class RootElementConfirmerBuilder implements ObjectBuilder<RootElementConfirmerBuilder, RootElementConfirmer, Realm> {
        private RootElementConfirmer confirmer = new RootElementConfirmer();

        private RootElementConfirmerBuilder() {
        }

        @Override
        public RootElementConfirmer build() {
            // Opens and owns a realm only when none was given. A second build() opens nothing new
            // because the realm is already set.
            if (confirmer.realm == null) {
                confirmer.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                confirmer.ownsRealm = true;
            }
            return confirmer;
        }

        /**
         * Optional, but findUnconfirmed throws without it, and prepareAll needs it for elements
         * that carry no source.
         */
        public RootElementConfirmerBuilder setDataSource(AppModule dataSource) {
            confirmer.dataSource = dataSource;
            return this;
        }

        @Override
        public RootElementConfirmerBuilder setRealm(Realm realm) {
            confirmer.realm = realm;
            return this;
        }
    }
}
