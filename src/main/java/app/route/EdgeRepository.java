/*
 * Keeps stored Edge records in a Realm and tracks, for each one, which AppModule data sources
 * supplied it and whether it is confirmed. A builder either borrows a caller's Realm or opens one
 * that close later releases. attach adds the repository's source and marks edges confirmed,
 * setConfirmed resets that marker, and getUnconfirmedMatching strips the source from unconfirmed
 * edges and deletes those left with no source. Each write runs directly in an open transaction or
 * otherwise through executeTransaction, so helpers such as setFlags can be called from inside
 * attach or collectUnconfirmed.
 */
package app.route;

import android.util.Log;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import app.error.DataSourceException;
import util.IdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app2.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class EdgeRepository
        implements Closeable2 {

    /**
     * Realm that every query and transaction uses. It is borrowed when given to the builder and
     * opened by build otherwise.
     */
    private Realm realm;
    private AppModule dataSource;
    /**
     * True only when build opened the realm itself. close releases the realm only in that case and
     * leaves a borrowed realm to its owner.
     */
    private boolean ownsRealm;

    //
    // CONSTRUCTION
    //

    private EdgeRepository() {}

    public static EdgeRepository.EdgeRepositoryBuilder builder() {
        return new EdgeRepository.EdgeRepositoryBuilder();
    }

    public static final class EdgeRepositoryBuilder
        implements ObjectBuilder<EdgeRepository.EdgeRepositoryBuilder, EdgeRepository, Realm> {

        private EdgeRepository repository;

        private EdgeRepositoryBuilder() {
            this.repository = new EdgeRepository();
        }

        public EdgeRepositoryBuilder setDataSource(AppModule source) {
            this.repository.dataSource = source;
            return this;
        }

        @Override
        public EdgeRepository build() {

            // setRealm must be called before build to borrow a realm; otherwise the app's
            // configured realm is opened here. Repeated build calls return the same repository
            // instance.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public EdgeRepositoryBuilder setRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }
    }

    @Override
    public void close() {
        if (this.ownsRealm) {
            this.realm.close();
        }
    }


    //
    // CHANGING STATE
    //

    public void attach(Collection<Edge> entries) {

        // A null collection is a no-op. Entries get an id if they lack one, gain the data source
        // flag and are marked confirmed before realmInTx.insertOrUpdate receives them.
        if (entries == null) {
            return;
        }

        // The work is wrapped as a transaction body so the check below can choose how to run it.
        final Realm.Transaction transaction =
                realmInTx -> attachAndInsert(entries, realmInTx);

        // Realm cannot nest transactions. When the caller already holds one, the body runs
        // directly and committing is left to that caller.
        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * The raw Collection is cast back to edges. Ids, flags and confirmation are set on the objects
     * before insertOrUpdate writes them, so the written rows carry the new values.
     */
    private void attachAndInsert(Collection entries, Realm realmInTx) {
        ensureSourcesAndApply((Collection<Edge>) entries);
        realmInTx.insertOrUpdate(entries);
    }

    public void setConfirmedAll(
            final boolean confirmed) {
        // Covers every stored edge. When a data source is set, only edges flagged with it change.
        this.setConfirmed(confirmed, this.realm.where(Edge.class));
    }

    public void setConfirmed(
            final boolean confirmed,
            final RealmQuery<Edge> query) {

        final Realm.Transaction transaction =
                realmInTx -> updateConfirmedAll(query, confirmed, realmInTx);


        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    private void updateConfirmedAll(
            final RealmQuery<Edge> query,
            final boolean confirmed,
            final Realm realmInTx) {

        // findAll runs inside the transaction, so the setConfirmed calls below are writes to
        // managed objects.
        final RealmResults<Edge> result = query.findAll();

        for (final Edge entry : result) {

            // skip entries that are not flagged with the current data source
            if (this.dataSource != null &&
                    !this.getFlagSet(entry).contains(this.dataSource)) {
                continue;
            }

            entry.setConfirmed(confirmed);
        }
    }

    /**
     * Replaces the whole stored flag value with the encoded set rather than merging. addSource and
     * removeSource read the set, change it and pass the full set back.
     */
    public void setFlags(Edge entry, EnumSet<AppModule> dataSources) {

        final Realm.Transaction transaction =
                realmInTx -> setFlagsFromSet(entry, dataSources, realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    private static void setFlagsFromSet(Edge entry, EnumSet<AppModule> dataSources, Realm realmInTx) {
        entry.setFlags(AppModule.toFlags(dataSources));
    }

    /**
     * Removes the {@link Edge} that are missing mandatory
     * information.
     */
    public void removeInvalid() {
        final Realm.Transaction transaction =
                realmInTx -> removeInvalidEntries(realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    private static void removeInvalidEntries(Realm realmInTx) {

        final RealmQuery<Edge> query = realmInTx.where(Edge.class);
        // Conditions accumulate on the same query object, so the two calls form "source IS NULL OR
        // target IS NULL". An edge that lacks either endpoint is deleted.
        query.isNull("source");
        query.or().isNull("target");


        final RealmResults<Edge> result = query.findAll();

        for (final Edge routingInfo : result) {
            Log.w("Edge", "deleting invalid entry: " + routingInfo.getRealmId());
        }

        result.deleteAllFromRealm();
    }


    //
    // QUERIES
    //
    public void updateRealmId(Edge entry) {
        // Concatenates without separators. Source id "a", target id "b", length 2.5 and type
        // "DOOR" give "ab2.5DOOR" before hashing. Both endpoints must be non-null, and a null id
        // or type name is concatenated as "null".
        final String id = entry.getSource().getId() +
                entry.getTarget().getId() +
                entry.getLength() +
                entry.getTypeName();
        entry.setRealmId(IdHasher.hash(id));
    }


    public EnumSet<AppModule> getFlagSet(Edge entry) {
        return AppModule.fromFlags(entry.getFlags());
    }

    public List<Edge> getUnconfirmed() {
        return this.getUnconfirmedMatching(this.realm.where(Edge.class));
    }

    /**
     * The data source is checked before any transaction opens. equalTo adds its condition to the
     * caller's query object, which therefore changes. An edge flagged {A, B} and processed with
     * source A keeps {B} and stays stored. An edge flagged only {A} is returned as an unmanaged
     * copy and deleted.
     */
    public List<Edge> getUnconfirmedMatching(final RealmQuery<Edge> query) {

        if (this.dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Edge> results = new ArrayList<>();

        final Realm.Transaction transaction =
                realmInTx -> collectUnconfirmed(query, results, realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }


        // The list is filled inside the transaction. When an outer transaction was open, its
        // deletions are not yet committed when this returns.
        return results;
    }

    private void collectUnconfirmed(
            RealmQuery<Edge> query,
            List<Edge> results,
            Realm transactionRealm) {

        final RealmResults<Edge> unconfirmed =
                query.equalTo("confirmed", false)
                        .findAll();

        // Each unconfirmed edge loses this repository's source through removeSource. The setFlags
        // call there writes directly because a transaction is open, and only edges then left with
        // no flags are copied and deleted.
        for (final Edge current : unconfirmed) {

            // unset the current data source flag
            this.removeSource(current, this.dataSource);

            // Depth 0 copies only scalar fields, so source and target are null in the returned
            // copies. The copy is made before current.deleteFromRealm() runs.
            if (this.getFlagSet(current).isEmpty()) {

                // collect a detached copy because no data source flag is left.
                results.add(transactionRealm.copyFromRealm(current, 0));

                // remove from database
                current.deleteFromRealm();
            }


        }
    }


    /**
     * A null edge or source leaves the flags unchanged. Otherwise flags {A, B} with A removed are
     * written back as {B}.
     */
    private void removeSource(Edge routingInfo, AppModule dataSource) {

        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.remove(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    /**
     * Adding a source that is already present leaves the set as it is, so attaching the same edge
     * again does not change its flags.
     */
    private void addSource(Edge routingInfo, AppModule dataSource) {

        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.add(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    private void ensureSourcesAndApply(Collection<Edge> entries) {
        for (Edge entry : entries) {

            // An id is computed only when missing, so an edge that already has a realm id keeps it
            // even if its endpoints or type have changed.
            if (entry.getRealmId() == null) {
                // calculate an id for realm immediately
                this.updateRealmId(entry);
            }

            // Without a repository source, an edge must already carry at least one flag. The
            // exception leaves attach before insertOrUpdate runs, so this call inserts none of the
            // collection.
            if (this.dataSource == null &&
                    this.getFlagSet(entry).isEmpty()) {

                throw new DataSourceException(
                        "there is no data source specified for the given Edge: " + entry.getId());
            }

            // With a null source this does nothing, so the edge keeps the flags it arrived with.
            addSource(entry, this.dataSource);
            entry.setConfirmed(true);
        }
    }

}
