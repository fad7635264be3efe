/*
 * Stores NewsItem objects in a main Realm and one ContactRecord per item in a second user-content
 * Realm. For each item it tracks, as a bitmask in priority, which AppModule data sources have
 * delivered it. Instances come only from Builder, which opens a default Realm for each one not
 * supplied and marks it owned, so close() closes only those. Most writes wrap their work in a
 * Realm.Transaction that runs inline when the main Realm is already in a transaction and through
 * executeTransaction otherwise, so the methods can call one another without nesting transactions.
 * Saves tag items with the builder's dataSource and set confirmed true, and findItemById also sets
 * it true. Only items cleared with setRead(false, …) are then handled by getUnconfirmedItems,
 * which drops this source from them and deletes those left with none.
 */
package news;

import android.util.Log;

import core.AppModule;
import app.core.RepositoryBuilder;
import core.Closeable2;
import app.core.BaseDetailFragment;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import app.realm.ContactRecord;

import app2.App;

import app.error.DataSourceException;

import org.jetbrains.annotations.Contract;

import app.realm2.UserContentType;

public final class NewsItemRepository implements Closeable2, BaseDetailFragment<NewsItem, ContactRecord> {

    /**
     * Main Realm holding NewsItem; the transaction checks in this class use it, except those in
     * contactRecordFor.
     */
    private Realm realm;
    /**
     * User-content Realm holding the ContactRecord rows from contactRecordFor.
     */
    private Realm cacheRealm;
    /**
     * True only when build opened the Realm itself; close() relies on these flags.
     */
    private boolean ownsRealm;
    private boolean ownsCacheRealm;
    /**
     * May stay null for saving items that already carry a source, but getUnconfirmedItems rejects
     * null.
     */
    private AppModule dataSource;

    /**
     * The realm argument is unused; the caller must already be inside a transaction on the item's
     * Realm.
     */
    private static void setReadTransaction(NewsItem item, boolean value, Realm realm) {
        item.setRead(value);

    }

    private void setReadQuery(RealmQuery<NewsItem> query, boolean value, Realm realm) {
        for (NewsItem item : query.findAll()) {
            // With a dataSource set, items not tagged with it keep their flag; with none, every
            // matched item changes.
            if (dataSource != null && !getSources(item).contains(dataSource)) {
                continue;
            }
            item.setRead(value);
        }
    }

    private static void setSourcesTransaction(NewsItem item, EnumSet<AppModule> value, Realm realm) {
        // For example, a set of two modules becomes one int with both modules' bits set, written
        // into priority.
        int value2 = AppModule.toFlags(value);
        item.setPriority(value2);

    }

    public static Builder builder() {
        return new Builder();
    }

    public Realm getCacheRealm() {
        return cacheRealm;
    }

    // the data sources are stored as a bitmask
    public EnumSet<AppModule> getSources(NewsItem item) {
        return AppModule.fromFlags(item.getPriority());
    }

    private static void deleteInvalidEntries(Realm realm) {
        // Items without a newsSource count as invalid; each id is logged before the whole result
        // is deleted in one call.
        RealmQuery<NewsItem> query = realm.where(NewsItem.class);
        query.isNull("newsSource");
        RealmResults<NewsItem> result = query.findAll();
        for (NewsItem item : result) {
            Log.w("NewsItem", "deleting invalid entry: " + item.getId2());
        }
        result.deleteAllFromRealm();
    }

    public static final class Builder implements RepositoryBuilder<Builder, NewsItemRepository, Realm> {
        /**
         * build returns this same instance each time, so one builder yields one repository.
         */
        private NewsItemRepository repository;

        private Builder() {
            repository = new NewsItemRepository();
        }

        public Builder dataSource(AppModule value) {

            repository.dataSource = value;
            return this;
        }

        @Override
        public NewsItemRepository build() {
            // A Realm is opened here and marked owned only when setRealm was not called.
            if (repository.realm == null) {

                repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                repository.ownsRealm = true;
            }

            // Same rule for the cache Realm, opened with the user-content configuration.
            if (repository.cacheRealm == null) {

                repository.cacheRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
                repository.ownsCacheRealm = true;
            }

            return repository;
        }

        @Override
        public Builder setRealm(Realm realm) {

            repository.realm = realm;
            return this;
        }

        @Override
        public Builder setMetaRealm(Realm value) {
            repository.cacheRealm = value;
            return this;
        }

    }

    public void setSources(NewsItem item, EnumSet<AppModule> value) {
        Realm.Transaction transaction = r -> {
            setSourcesTransaction(item, value, r);
        };
        // This runs inline when isInTransaction() holds, otherwise through executeTransaction. setSources is reached from
        // addSource while saveItems' transaction is already running.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

    }

    @Override
    public void close() {
        // Realms passed in through setRealm or setMetaRealm are left open for their supplier to
        // close.
        if (ownsRealm) {
            realm.close();
        }

        if (ownsCacheRealm) {
            cacheRealm.close();
        }

    }

    public void deleteInvalidEntries() {
        Realm.Transaction transaction = r -> {
            deleteInvalidEntries(r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    public ContactRecord contactRecordFor(NewsItem item) {
        return contactRecordFor(item.getId2());
    }

    @Override
    public ContactRecord contactRecordFor(String itemId) {
        // Keyed by type name plus item id: itemId "42" gives realmId "NEWS_ITEM/42". An existing
        // row is returned; otherwise one is created and copied in, so repeated calls yield one row
        // per item.
        boolean createdTransaction = false;
        // A transaction is begun only when isInTransaction() does not hold. commitTransaction() and cancelTransaction() run only for a
        // transaction begun here, so a caller's open transaction stays under the caller's control.
        if(!cacheRealm.isInTransaction()) {
            createdTransaction = true;
            cacheRealm.beginTransaction();
        }
        try {
            UserContentType type = UserContentType.NEWS_ITEM;
            String realmId = type.name() + "/" + itemId;
            ContactRecord user = cacheRealm.where(ContactRecord.class).equalTo("realmId", realmId).findFirst();
            if(user == null) {
                user = new ContactRecord();
                user.setRealmId(realmId);
                user.setType(type);
                user.setContentId(itemId);
                user = cacheRealm.copyToRealm(user);
            }

            if(createdTransaction) {
                cacheRealm.commitTransaction();
            }

            return user;
        } catch(Throwable t) {
            // The transaction is cancelled only if this method began it and it is still open; the
            // throwable is then rethrown unchanged.
            if(createdTransaction && cacheRealm.isInTransaction()) {
                cacheRealm.cancelTransaction();
            }

            throw t;
        }
    }



    private NewsItemRepository() {
    }

    public List<NewsItem> getUnconfirmedItems() {
        RealmQuery<NewsItem> query = realm.where(NewsItem.class);
        return getUnconfirmedItems(query);
    }

    public List<NewsItem> getUnconfirmedItems(RealmQuery<NewsItem> query) {
        // Checked before any transaction starts, so nothing is written when it throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<NewsItem> unconfirmed = new ArrayList<>();
        Realm.Transaction transaction = r -> {
            handleUnconfirmedItems(query, unconfirmed, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        // Filled inside the transaction with copyFromRealm results for items left without any source. The
        // list is empty when none were.
        return unconfirmed;
    }

    private void removeSource(NewsItem item, AppModule value) {
        // A null item or module makes this a no-op; the changed set takes effect only through
        // setSources.
        if(item != null && value != null) {
            EnumSet<AppModule> sources = getSources(item);
            sources.remove(value);
            setSources(item, sources);
        }
    }

    public void saveItem(NewsItem item) {
        saveItems(Collections.singleton(item));
    }

    private void prepareItems(Collection<NewsItem> items) {
        for(NewsItem item : items) {
            // For example, priority 0 with no builder dataSource throws; with a null dataSource
            // but existing sources, addSource does nothing and only the read flag is set. Items
            // before a throwing one have already been changed.
            if(dataSource == null && getSources(item).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given NewsItem: " + item.getId());
            }

            addSource(item, dataSource);
            item.setRead(true);
        }

    }

    public void saveItems(Collection<NewsItem> items) {
        if(items == null)return;
        Realm.Transaction transaction = r -> {
            saveItems(items, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void saveItems(Collection<NewsItem> items, Realm realm) {
        // Preparing runs inside the same transaction as insertOrUpdate, so each setSources call executes
        // inline.
        prepareItems(items);
        // Nothing is returned here; saveItemsSafely is the path that hands back stored objects.
        realm.insertOrUpdate(items);

    }

    @Contract("null -> null")
    public NewsItem saveItemSafely(NewsItem item) {
        // Wraps the single item and returns the first stored copy, or null when the result is
        // empty.
        List<NewsItem> result = saveItemsSafely(Collections.singleton(item));
        if(result != null && !result.isEmpty()) {
            return result.get(0);
        }

        return null;
    }

    @Contract("null -> null")
    public List<NewsItem> saveItemsSafely(Collection<NewsItem> items) {
        if (items == null) return null;
        boolean createdTransaction = false;
        // Same rule as contactRecordFor: only a transaction begun here is ended here.
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
            createdTransaction = true;
        }
        try {
            prepareItems(items);
            // copyToRealmOrUpdate returns the managed objects, and that list is what callers
            // receive.
            List<NewsItem> result = realm.copyToRealmOrUpdate(items);
            if(createdTransaction) {
                realm.commitTransaction();
            }

            return result;
        } catch (Throwable t) {
            if (createdTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }

            throw t;
        }
    }

    public NewsItem findItemById(String id) {
        // Matched on realmId, not on the id field.
        NewsItem item = realm.where(NewsItem.class).equalTo("realmId", id).findFirst();
        if(item != null) {
            // Any successful lookup marks the item read, joining an open transaction when isInTransaction()
            // holds.
            setReadLater(item, true);
        }

        return item;
    }

    public void setRead(boolean value, RealmQuery<NewsItem> query) {
        Realm.Transaction transaction = r -> {
            setReadQuery(query, value, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void setReadLater(NewsItem item, boolean value) {
        // The lambda's realm parameter shadows the field; the isInTransaction check below uses the
        // field.
        Realm.Transaction transaction = realm -> {
            setReadTransaction(item, value, realm);
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private static void setReadAll(Collection<NewsItem> items, boolean value, Realm realm) {
        for(NewsItem item : items) {
            item.setRead(value);
        }
    }

    /**
     * Unlike the query overload, every given item changes regardless of dataSource.
     */
    public void setRead(boolean value, Collection<NewsItem> items) {
        Realm.Transaction transaction = r -> {
            setReadAll(items, value, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

    }

    private void addSource(NewsItem item, AppModule value) {
        if(item != null && value != null) {
            EnumSet<AppModule> sources = getSources(item);
            // For example, sources {A} plus B are written back as the flags of {A, B}; adding a
            // module already present leaves priority unchanged.
            sources.add(value);
            setSources(item, sources);
        }
    }



    // detaches and deletes items that lost their last data source
    private void handleUnconfirmedItems(RealmQuery<NewsItem> query, List<NewsItem> unconfirmed, Realm realm) {
        // Only items with "confirmed" false are handled, and each loses this repository's source.
        // E.g. an item tagged by two modules keeps the other one and stays stored. Only items left
        // with none get copyFromRealm applied before deleteFromRealm(), and that result is added to the list.
        RealmQuery<NewsItem> ident = query.equalTo("confirmed", false);
        for (NewsItem item : ident.findAll()) {
            removeSource(item, dataSource);
            if(getSources(item).isEmpty()) {
                // Depth 0 copies the item's own fields without following linked objects such as
                // newsSource.
                unconfirmed.add(realm.copyFromRealm(item, 0));
                item.deleteFromRealm();
            }

        }

    }
}
