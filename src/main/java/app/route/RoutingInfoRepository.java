/*
 * Keeps stored RoutingInfo records in a Realm and tracks which AppModule data sources supplied
 * each one and whether it is confirmed. A builder borrows a caller's Realm or opens one that close
 * releases. attach adds the repository's source and confirms entries, setConfirmed resets the
 * marker, and getUnconfirmedMatching removes the source from unconfirmed entries and deletes those
 * left with no source. removeInvalid deletes entries lacking any of seven required fields. Every
 * write runs directly when a transaction is open and otherwise through executeTransaction, so
 * helpers like setFlags work from inside other writes.
 */
package app.route;

import android.util.Log;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app2.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class RoutingInfoRepository
        implements Closeable2 {

    /**
     * Realm that all queries and writes use. It is borrowed through setRealm or opened by build.
     */
    private Realm realm;
    private AppModule dataSource;
    /**
     * True only when build opened the realm. close releases it only in that case and leaves a
     * borrowed realm to its owner.
     */
    private boolean ownsRealm;

    //
    // CONSTRUCTION
    //

    private RoutingInfoRepository() {}

    public static RoutingInfoRepository.RoutingInfoRepositoryBuilder builder() {
        return new RoutingInfoRepository.RoutingInfoRepositoryBuilder();
    }

    public static final class RoutingInfoRepositoryBuilder
        implements ObjectBuilder<RoutingInfoRepository.RoutingInfoRepositoryBuilder, RoutingInfoRepository, Realm> {

        private RoutingInfoRepository repository;

        private RoutingInfoRepositoryBuilder() {
            this.repository = new RoutingInfoRepository();
        }

        public RoutingInfoRepositoryBuilder setDataSource(AppModule source) {
            this.repository.dataSource = source;
            return this;
        }

        @Override
        public RoutingInfoRepository build() {

            // setRealm must be called before build to borrow a realm; otherwise the app's
            // configured realm is opened and owned. Each build call returns the same repository.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public RoutingInfoRepositoryBuilder setRealm(Realm realm) {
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

    public void attach(RoutingInfo entry) {
        // Wraps the entry in an immutable one-element set and delegates to the collection
        // overload.
        this.attach(Collections.singleton(entry));
    }

    /**
     * A null collection is a no-op. Each entry gets the repository's data source added to its
     * flags and is marked confirmed before realmInTx.insertOrUpdate receives it.
     */
    public void attach(Collection<RoutingInfo> entries) {

        if (entries == null) {
            return;
        }

        final Realm.Transaction transaction =
                realmInTx -> attachAndInsert(entries, realmInTx);

        // Realm does not nest transactions. An open transaction is reused, and committing it is
        // left to its owner.
        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * The raw Collection is cast back. Flags and confirmation are set before insertOrUpdate writes
     * the entries, so the stored rows carry them.
     */
    private void attachAndInsert(Collection entries, Realm realmInTx) {
        ensureSourcesAndApply((Collection<RoutingInfo>) entries);
        realmInTx.insertOrUpdate(entries);
    }

    public void setConfirmedAll(
            final boolean confirmed) {
        // Covers every stored entry. When a data source is set, only entries flagged with it
        // change.
        this.setConfirmed(confirmed, this.realm.where(RoutingInfo.class));
    }

    public void setConfirmed(
            final boolean confirmed,
            final RealmQuery<RoutingInfo> query) {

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
            final RealmQuery<RoutingInfo> query,
            final boolean confirmed,
            final Realm realmInTx) {

        // findAll runs inside the transaction, so setConfirmed below writes to managed objects.
        final RealmResults<RoutingInfo> result = query.findAll();

        for (final RoutingInfo entry : result) {

            // skip entries that are not flagged with the current data source
            if (this.dataSource != null &&
                    !this.getFlagSet(entry).contains(this.dataSource)) {
                continue;
            }

            entry.setConfirmed(confirmed);
        }
    }

    /**
     * Replaces the entire stored flag value with the encoded set instead of merging into it.
     */
    public void setFlags(RoutingInfo entry, EnumSet<AppModule> dataSources) {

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

    private static void setFlagsFromSet(RoutingInfo entry, EnumSet<AppModule> dataSources, Realm realmInTx) {
        entry.setFlags(AppModule.toFlags(dataSources));
    }

    /**
     * Removes the {@link RoutingInfo} that are missing mandatory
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

        final RealmQuery<RoutingInfo> query = realmInTx.where(RoutingInfo.class);
        // Conditions accumulate on the same query object, so an entry matches when any of name,
        // street, zip, city, country, exitNavigationId or entryNavigationId is null. An entry
        // whose only missing value is zip is still deleted.
        query.isNull("name");
        query.or().isNull("street");
        query.or().isNull("zip");
        query.or().isNull("city");
        query.or().isNull("country");
        query.or().isNull("exitNavigationId");
        query.or().isNull("entryNavigationId");


        final RealmResults<RoutingInfo> result = query.findAll();

        // The ids are logged before result.deleteAllFromRealm() runs, while each entry can still be read.
        for (final RoutingInfo routingInfo : result) {
            Log.w("RoutingInfo", "deleting invalid entry: " + routingInfo.getRealmId());
        }

        result.deleteAllFromRealm();
    }


    //
    // QUERIES
    //

    public EnumSet<AppModule> getFlagSet(RoutingInfo entry) {
        return AppModule.fromFlags(entry.getFlags());
    }

    public List<RoutingInfo> getUnconfirmed() {
        return this.getUnconfirmedMatching(this.realm.where(RoutingInfo.class));
    }

    /**
     * The data source is checked before any transaction opens. equalTo adds its condition to the
     * caller's query object, which therefore changes. With source A, an entry flagged {A, B} keeps
     * {B} and stays stored, while one flagged only {A} is returned as an unmanaged copy and
     * deleted.
     */
    public List<RoutingInfo> getUnconfirmedMatching(final RealmQuery<RoutingInfo> query) {

        if (this.dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<RoutingInfo> results = new ArrayList<>();

        final Realm.Transaction transaction =
                realmInTx -> collectUnconfirmed(query, results, realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }


        // The list is filled inside the transaction. When an outer transaction was open, the
        // deletions are still uncommitted when it is returned.
        return results;
    }

    private void collectUnconfirmed(
            RealmQuery<RoutingInfo> query,
            List<RoutingInfo> results,
            Realm transactionRealm) {

        final RealmResults<RoutingInfo> unconfirmed =
                query.equalTo("confirmed", false)
                        .findAll();

        // removeSource's setFlags call writes directly because a transaction is open. Only entries
        // left with an empty flag set are copied and deleted.
        for (final RoutingInfo current : unconfirmed) {

            // unset the current data source flag
            this.removeSource(current, this.dataSource);

            // copyFromRealm with depth 0 copies only the object's own fields, and references in
            // the copy are null. The copy is taken before current.deleteFromRealm() runs on the managed entry.
            if (this.getFlagSet(current).isEmpty()) {

                // collect a detached copy because no data source flag is left.
                results.add(transactionRealm.copyFromRealm(current, 0));

                // remove from database
                current.deleteFromRealm();
            }


        }
    }


    //
    // UTILITY
    //

    private void removeSource(RoutingInfo routingInfo, AppModule dataSource) {

        // A null entry or source leaves the flags unchanged. Otherwise flags {A, B} with A removed
        // are written back as {B}.
        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.remove(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    private void addSource(RoutingInfo routingInfo, AppModule dataSource) {

        // Adding a source already present leaves the set unchanged, so attaching an entry again
        // keeps the same flags.
        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.add(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    private void ensureSourcesAndApply(Collection<RoutingInfo> entries) {
        for (RoutingInfo entry : entries) {

            // Without a repository source, an entry must already carry a flag. The exception
            // leaves attach before insertOrUpdate runs, so this call inserts none of the
            // collection.
            if (this.dataSource == null &&
                    this.getFlagSet(entry).isEmpty()) {

                throw new DataSourceException(
                        "there is no data source specified for the given RoutingInfo: " + entry.getId());
            }

            // A null source makes this do nothing, so the entry keeps the flags it arrived with
            // and is still marked confirmed.
            addSource(entry, this.dataSource);
            entry.setConfirmed(true);
        }
    }

}
