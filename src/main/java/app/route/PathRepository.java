/*
 * Keeps Route records in a Realm. Data sources are tracked as bit flags stored in the route's
 * index field, and the route's locked field takes the role that confirmed has elsewhere. The
 * builder borrows a supplied Realm or opens one that close releases. attach and attachAll add the
 * repository's source and lock each route before insertOrUpdate, and findByRealmId locks any route
 * it finds. Every write runs directly in an open transaction or else in a new one via
 * executeTransaction.
 */
package app.route;

import androidx.annotation.Nullable;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import app.error.DataSourceException;

import io.realm.Realm;

import app2.App;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class PathRepository
        implements Closeable2 {

    /**
     * Realm for every query and write, either borrowed through setRealm or opened by build.
     */
    private Realm realm;
    private AppModule dataSource;
    /**
     * True only when build opened the realm, and close releases it only then.
     */
    private boolean ownsRealm;

    //
    // CONSTRUCTION
    //

    private PathRepository() {}

    public static PathRepositoryBuilder builder() {
        return new PathRepositoryBuilder();
    }

    public static final class PathRepositoryBuilder
        implements ObjectBuilder<PathRepositoryBuilder, PathRepository, Realm> {

        private PathRepository repository;

        private PathRepositoryBuilder() {
            this.repository = new PathRepository();
        }

        public PathRepositoryBuilder setDataSource(AppModule source) {
            this.repository.dataSource = source;
            return this;
        }

        @Override
        public PathRepository build() {

            // Opens the app's configured realm only when none was supplied. Repeated build calls
            // return the same repository.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public PathRepositoryBuilder setRealm(Realm realm) {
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

    public void attach(Route entry) {
        // Wraps the single route in an immutable one-element set and delegates to attachAll.
        this.attachAll(Collections.singleton(entry));
    }

    /**
     * A null collection is a no-op. Each route gains the data source flag and is locked before
     * realmInTx.insertOrUpdate receives it.
     */
    public void attachAll(Collection<Route> entries) {

        if (entries == null) {
            return;
        }

        final Realm.Transaction transaction =
                realmInTx -> attachAndInsert(entries, realmInTx);

        // Realm cannot nest transactions, so an open one is reused and its commit is left to the
        // caller.
        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Flags and the lock are set on the routes before insertOrUpdate writes them, so the stored
     * rows carry them.
     */
    private void attachAndInsert(Collection entries, Realm realmInTx) {
        validateAndAttach((Collection<Route>) entries);
        realmInTx.insertOrUpdate(entries);
    }


    /**
     * The confirmed value is written to the route's locked field.
     */
    private static void setConfirmedInRealm(
            final Route node,
            final boolean confirmed,
            final Realm realm) {

        node.setLocked(confirmed);
    }

    public void setFlags(Route entry, EnumSet<AppModule> dataSources) {

        final Realm.Transaction transaction =
                realmInTx -> setFlagsInRealm(entry, dataSources, realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    private static void setFlagsInRealm(Route entry, EnumSet<AppModule> dataSources, Realm realmInTx) {
        // Flags are encoded into the route's index field. getFlagSet decodes that same field, so
        // the two must stay paired.
        entry.setIndex(AppModule.toFlags(dataSources));
    }


    //
    // QUERIES
    //

    public EnumSet<AppModule> getFlagSet(Route entry) {
        // Reads flags back from the index field that setFlagsInRealm writes.
        return AppModule.fromFlags(entry.getIndex());
    }



    @Nullable
    public Route findByRealmId(String node) {
        // Returns null when no route has this id. Otherwise the managed route is locked before it
        // is returned.
        final Route result = this.realm.where(Route.class).equalTo("realmId", node).findFirst();

        if (result != null) {

            // set it to be confirmed
            this.setConfirmedAsync(result, true);
        }

        return result;
    }



    //
    // UTILITY
    //

    private void validateAndAttach(Collection<Route> entries) {
        for (Route entry : entries) {

            // Without a repository source, a route must already carry flags in its index, or
            // attachAll throws before anything is inserted.
            if (this.dataSource == null &&
                    this.getFlagSet(entry).isEmpty()) {

                throw new DataSourceException(
                        "there is no data source specified for the given Path: " + entry.getId());
            }

            addSource(entry, this.dataSource);
            // Every attached route is locked, including routes whose flags came in with them.
            entry.setLocked(true);
        }
    }

    /**
     * A null route or source changes nothing. Otherwise the set is read, the source added, and the
     * whole set written back.
     */
    private void addSource(Route routingInfo, AppModule dataSource) {

        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.add(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    private void setConfirmedAsync(Route result, boolean b) {

        Realm.Transaction transaction =
                realmInTx -> setConfirmedInRealm(result, b, realmInTx);

        if (this.realm.isInTransaction()) {
            // run inside existing transaction
            transaction.execute(this.realm);
        } else {
            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * Returns the realm, whether borrowed or owned, that this repository writes to.
     */
    public Realm getRealm() {
        return realm;
    }
}
