/*
 * Manages ShareContext records in Realm. Saving an entry tags it with the manager's data source
 * and marks it confirmed. setAllSynced and setSyncedForQuery set confirmed on entries of this
 * source. queryUnconfirmed removes this source from every unconfirmed entry, deletes entries left
 * with no source, and returns detached copies of them. Construction, ownership of the Realm and
 * the rule of reusing an open transaction follow the same pattern as CalendarManager.
 */
package app.sharing;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app.error.DataSourceException;
import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import app2.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class ShareManager implements Closeable2 {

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

    private void saveAndMarkSynced(Collection<ShareContext> sharedComponents, Realm realm1) {
        markAllSynced(sharedComponents);
        realm1.insertOrUpdate(sharedComponents);
    }

    /**
     * Throws DataSourceException only when the manager has no data source and the entry has no
     * sources; otherwise it adds the source, if there is one, and sets confirmed.
     */
    private void markAllSynced(Collection<ShareContext> sharedComponents) {
        for (ShareContext c : sharedComponents) {
            if (dataSource == null && getSourceFlags(c).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given ShareContext: " + c.getId());
            }
            addSource(c, dataSource);
            c.confirmed = true;
        }
    }

    private static void applySourceSet(ShareContext c, EnumSet<AppModule> modules, Realm realm) {
        c.sourceFlags = AppModule.toFlags(modules);
    }

    private static void applySynced(ShareContext component, boolean b, Realm realm) {
        component.confirmed = b;
    }

    /**
     * With no data source, every result is updated. Otherwise only entries tagged with this source
     * are updated; for example, if the source is B, flags {A, B} are updated and flags {A} are
     * left alone.
     */
    private void applySyncedToQuery(RealmQuery query, boolean b, Realm realm) {
        for (ShareContext c : (RealmResults<ShareContext>) query.findAll()) {
            if (dataSource == null || getSourceFlags(c).contains(dataSource)) {
                c.confirmed = b;
            }
        }
    }

    private ShareManager() {
    }

    public EnumSet<AppModule> getSourceFlags(ShareContext c) {
        return AppModule.fromFlags(c.sourceFlags);
    }

    private void addSource(ShareContext shareContext, AppModule source) {
        if (shareContext == null || source == null) {
            return;
        }
        EnumSet<AppModule> currentSources = getSourceFlags(shareContext);
        currentSources.add(source);
        setSourceSet(shareContext, currentSources);
    }

    /**
     * Removing a source the entry does not have leaves the bits unchanged.
     */
    private void removeSource(ShareContext shareContext, AppModule source) {
        if (shareContext == null || source == null) {
            return;
        }
        EnumSet<AppModule> currentSources = getSourceFlags(shareContext);
        currentSources.remove(source);
        setSourceSet(shareContext, currentSources);
    }

    /**
     * Runs queryUnconfirmed over all ShareContext records.
     */
    public List<ShareContext> getUnconfirmed() {
        return queryUnconfirmed(realm.where(ShareContext.class));
    }

    /**
     * Needs a data source and throws before any transaction starts if there is none. For example,
     * after setAllSynced(false) and saving the new data, entries that were not saved again stay
     * unconfirmed; of these, the ones whose only source was this one are deleted and returned as
     * copies.
     */
    public List<ShareContext> queryUnconfirmed(RealmQuery<ShareContext> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<ShareContext> unconfirmedComponents = new ArrayList<>();
        // The list is filled inside the transaction body and returned after it completes.
        Realm.Transaction transaction = realm1 -> collectUnconfirmed(query, unconfirmedComponents, realm1);

        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return unconfirmedComponents;
    }

    private void collectUnconfirmed(RealmQuery query, List unconfirmedComponents, Realm realm1) {
        // The confirmed == false condition is added to the query that was passed in.
        RealmResults<ShareContext> components = query.equalTo("confirmed", Boolean.FALSE).findAll();
        for (ShareContext c : components) {
            // Runs on every unconfirmed entry. For example, with source A, flags {A, B} become {B}
            // and the entry is kept, while flags {A} become empty, so the entry is copied and
            // deleted.
            removeSource(c, dataSource);
            if (getSourceFlags(c).isEmpty()) {
                // Depth 0 copies the object without following its links. The copy is taken before
                // c.deleteFromRealm() runs.
                ShareContext unconfimedContext = realm1.copyFromRealm(c, 0);
                unconfirmedComponents.add(unconfimedContext);
                c.deleteFromRealm();
            }
        }
    }

    /**
     * Looking an entry up also marks it confirmed, which is a write. When nothing matches, null is
     * returned and nothing is written.
     */
    public ShareContext findByRealmId(String realmId) {
        ShareContext c = realm.where(ShareContext.class).equalTo("realmId", realmId).findFirst();
        if (c != null) {
            setSynced(c, true);
        }
        return c;

    }

    public void setAllSynced(boolean b) {
        RealmQuery<ShareContext> q = realm.where(ShareContext.class);
        setSyncedForQuery(b, q);
    }

    /**
     * The query runs inside the transaction body, so its results are read and changed in one
     * transaction.
     */
    public void setSyncedForQuery(boolean b, RealmQuery<ShareContext> q) {
        Realm.Transaction transaction = realm1 -> applySyncedToQuery(q, b, realm1);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void setSynced(ShareContext c, boolean b) {
        Realm.Transaction transaction = realm1 -> applySynced(c, b, realm1);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setSourceSet(ShareContext c, EnumSet<AppModule> modules) {
        // Also called from inside other transaction bodies via addSource and removeSource. The
        // realm.isInTransaction() check picks between executing directly and passing to executeTransaction.
        Realm.Transaction transaction = realm1 -> applySourceSet(c, modules, realm1);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * A null collection is a no-op. Otherwise the entries are tagged and confirmed before
     * insertOrUpdate writes them.
     */
    public void saveAll(Collection<ShareContext> sharedComponents) {
        if (sharedComponents == null) {
            return;
        }

        Realm.Transaction transaction = realm1 -> saveAndMarkSynced(sharedComponents, realm1);

        if (realm.isInTransaction()) {
            transaction.execute(realm);

        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Wraps the single entry so it follows the same path as saveAll.
     */
    public void save(ShareContext component) {
        saveAll(Collections.singleton(component));
    }

    public static ShareManager.ShareManagerBuilder builder() {
        return new ShareManager.ShareManagerBuilder();
    }


    public final static class ShareManagerBuilder implements ObjectBuilder<ShareManager.ShareManagerBuilder, ShareManager, Realm> {

        /**
         * The builder holds the manager it will return, so every build call returns the same
         * instance.
         */
        private ShareManager manager;

        private ShareManagerBuilder() {
            manager = new ShareManager();
        }

        @Override
        public ShareManager build() {
            // Opens a Realm only if setRealm was not called, and only that Realm is closed by
            // close.
            if (manager.realm == null) {
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }
            return manager;
        }

        public ShareManager.ShareManagerBuilder withDataSource(AppModule dataSource) {
            manager.dataSource = dataSource;
            return this;
        }


        @Override
        public ShareManagerBuilder setRealm(Realm realm) {
            manager.realm = realm;
            return this;
        }
    }
}
