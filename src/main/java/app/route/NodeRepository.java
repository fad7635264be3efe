/*
 * Keeps stored Node records in a Realm with data-source flag and confirmed-marker bookkeeping, but
 * without id generation or invalid-entry cleanup. A builder borrows a supplied Realm or opens one
 * that close releases. Each write wraps its work in a Realm.Transaction and runs it directly when
 * a transaction is already open, otherwise through executeTransaction. That way setFlags can be
 * used from inside attach or collectUnconfirmed. findByRealmId also marks a found node confirmed
 * as a side effect.
 */
package app.route;

import androidx.annotation.Nullable;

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
import java.util.EnumSet;
import java.util.List;

public final class NodeRepository
        implements Closeable2 {

    /**
     * Realm that all queries and writes use. It is borrowed through setRealm or opened by build.
     */
    private Realm realm;
    private AppModule dataSource;
    /**
     * Set only when build opened the realm. It decides whether close releases it.
     */
    private boolean ownsRealm;

    //
    // CONSTRUCTION
    //

    private NodeRepository() {}

    public static NodeRepository.NodeRepositoryBuilder builder() {
        return new NodeRepository.NodeRepositoryBuilder();
    }

    public static final class NodeRepositoryBuilder
        implements ObjectBuilder<NodeRepository.NodeRepositoryBuilder, NodeRepository, Realm> {

        private NodeRepository repository;

        private NodeRepositoryBuilder() {
            this.repository = new NodeRepository();
        }

        public NodeRepositoryBuilder setDataSource(AppModule source) {
            this.repository.dataSource = source;
            return this;
        }

        @Override
        public NodeRepository build() {

            // Runs only when setRealm supplied no realm. It opens the app's configured realm and
            // marks it owned, and repeated build calls return the same instance.
            if (this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.ownsRealm = true;
            }

            return this.repository;
        }

        @Override
        public NodeRepositoryBuilder setRealm(Realm realm) {
            this.repository.realm = realm;
            return this;
        }
    }

    @Override
    public void close() {
        // A realm passed in through setRealm is never closed here.
        if (this.ownsRealm) {
            this.realm.close();
        }
    }


    //
    // CHANGING STATE
    //

    public void attach(Collection<Node> entries) {

        // A null collection is a no-op. Every node gains the data source flag and is marked
        // confirmed before realmInTx.insertOrUpdate receives it. Without a data source, each node must already
        // carry a flag.
        if (entries == null) {
            return;
        }

        // ensureSourcesAndApply runs before insertOrUpdate, so the written nodes carry their new
        // flags and confirmed value.
        final Realm.Transaction transaction =
                realmInTx -> attachAndInsert(entries, realmInTx);

        // Realm does not nest transactions. An open transaction is reused, and its commit is left
        // to whoever began it.
        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }
    }

    private void attachAndInsert(Collection entries, Realm realmInTx) {
        ensureSourcesAndApply((Collection<Node>) entries);
        realmInTx.insertOrUpdate(entries);
    }

    public void setConfirmedAll(
            final boolean confirmed) {
        // With no data source every stored node is updated; otherwise only nodes flagged with that
        // source change.
        this.setConfirmed(confirmed, this.realm.where(Node.class));
    }

    public void setConfirmed(
            final boolean confirmed,
            final RealmQuery<Node> query) {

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
            final RealmQuery<Node> query,
            final boolean confirmed,
            final Realm realmInTx) {

        // The caller's query runs inside the transaction, so the setters below write to managed
        // objects.
        final RealmResults<Node> result = query.findAll();

        for (final Node entry : result) {

            // skip entries that are not flagged with the current data source
            if (this.dataSource != null &&
                    !this.getFlagSet(entry).contains(this.dataSource)) {
                continue;
            }

            entry.setConfirmed(confirmed);
        }
    }

    private static void setConfirmedInRealm(
            final Node node,
            final boolean confirmed,
            final Realm realm) {

        node.setConfirmed(confirmed);
    }

    /**
     * Overwrites the whole stored flag value with the encoded set.
     */
    public void setFlags(Node entry, EnumSet<AppModule> dataSources) {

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

    private static void setFlagsInRealm(Node entry, EnumSet<AppModule> dataSources, Realm realmInTx) {
        entry.setFlags(AppModule.toFlags(dataSources));
    }


    //
    // QUERIES
    //

    public EnumSet<AppModule> getFlagSet(Node entry) {
        return AppModule.fromFlags(entry.getFlags());
    }

    public List<Node> getUnconfirmed() {
        return this.getUnconfirmedMatching(this.realm.where(Node.class));
    }

    /**
     * Requires a data source. A node flagged {A, B} with source A keeps {B} and stays stored. A
     * node left with no flags is returned and then passed to deleteFromRealm().
     */
    public List<Node> getUnconfirmedMatching(final RealmQuery<Node> query) {

        // Checked before any transaction starts, so a missing source throws without touching the
        // realm.
        if (this.dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<Node> results = new ArrayList<>();

        final Realm.Transaction transaction =
                realmInTx -> collectUnconfirmed(query, results, realmInTx);

        if (this.realm.isInTransaction()) {

            // run inside existing transaction
            transaction.execute(this.realm);

        } else {

            // run in a new transaction
            this.realm.executeTransaction(transaction);
        }


        return results;
    }

    private void collectUnconfirmed(
            RealmQuery<Node> query,
            List<Node> results,
            Realm transactionRealm) {

        // equalTo adds its condition to the caller's query object, so the passed query is changed
        // for any later use as well.
        final RealmResults<Node> unconfirmed =
                query.equalTo("confirmed", false)
                        .findAll();

        // removeSource's setFlags call writes directly because a transaction is open here. The
        // depth-0 copy keeps the node's own fields without its linked objects, and it is taken
        // before deleteFromRealm invalidates the managed node.
        for (final Node current : unconfirmed) {

            // unset the current data source flag
            this.removeSource(current, this.dataSource);

            if (this.getFlagSet(current).isEmpty()) {

                // collect a detached copy because no data source flag is left.
                results.add(transactionRealm.copyFromRealm(current, 0));

                // remove from database
                current.deleteFromRealm();
            }


        }
    }

    /**
     * Returns the managed node, or null when no node has this id. A found node is marked confirmed
     * in a write that finishes before the return and joins an open transaction if there is one.
     */
    @Nullable
    public Node findByRealmId(String node) {
        final Node result = this.realm.where(Node.class).equalTo("realmId", node).findFirst();

        if (result != null) {

            // set it to be confirmed
            this.setConfirmedAsync(result, true);
        }

        return result;
    }



    //
    // UTILITY
    //

    private void removeSource(Node routingInfo, AppModule dataSource) {

        // A null node or source changes nothing. Otherwise the set is read, the source removed,
        // and the whole set written back through setFlags.
        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.remove(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    /**
     * Adding a source already present leaves the set unchanged, so attaching again keeps the same
     * flags.
     */
    private void addSource(Node routingInfo, AppModule dataSource) {

        if (routingInfo == null || dataSource == null) {
            return;
        }

        final EnumSet<AppModule> flagSet = this.getFlagSet(routingInfo);
        flagSet.add(dataSource);
        this.setFlags(routingInfo, flagSet);
    }

    /**
     * No realm id is computed here, so nodes reach insertOrUpdate with whatever id they already
     * carry.
     */
    private void ensureSourcesAndApply(Collection<Node> entries) {
        for (Node entry : entries) {

            // Without a repository source, each node must already have a flag, or attach throws
            // before insertOrUpdate runs.
            if (this.dataSource == null &&
                    this.getFlagSet(entry).isEmpty()) {

                throw new DataSourceException(
                        "there is no data source specified for the given Node: " + entry.getId());
            }

            // A null source makes addSource do nothing, so the node keeps its incoming flags.
            addSource(entry, this.dataSource);
            entry.setConfirmed(true);
        }
    }

    /**
     * Performs the confirmation write through the same check for an open transaction that the
     * public writers use.
     */
    private void setConfirmedAsync(Node result, boolean b) {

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
     * Returns the realm this repository writes to. A query built from it can be passed to
     * setConfirmed or getUnconfirmedMatching.
     */
    public Realm getRealm() {
        return realm;
    }
}
