package app.navigation;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import util.IdHasher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Realm-backed store for NavigationItem records, in the shape of LocalFileManager. Every write joins an
 * already open transaction or starts its own. dataSource is the module on whose behalf records
 * are claimed and released: a save claims them and marks them confirmed, and after an import
 * findAllUnconfirmed releases the ones that the import did not save again.
 */
public final class NavigationItemManager implements Closeable2 {

    private AppModule dataSource;
    private Realm realm;
    private boolean ownsRealm;

    private NavigationItemManager() {}

    public static NavigationItemManagerBuilder builder() {
        return new NavigationItemManagerBuilder();
    }

    public void save(NavigationItem item) {
        saveAll(Collections.singleton(item));
    }

    /**
     * A null collection is ignored. Otherwise ids are assigned, the data source added and the
     * records marked confirmed, and then all of them are inserted or updated together.
     */
    public void saveAll(Collection<NavigationItem> items) {
        if (items == null) return;
        Realm.Transaction transaction = r -> saveInTransaction(items, r);
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    private void saveInTransaction(Collection<NavigationItem> items, Realm r) {
        for (NavigationItem item : items) {
            if (item.realmId == null) {
                assignId(item);
            }
            if (dataSource == null && getFlags(item).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given "
                        + "NavigationItem: " + item.getId());
            }
            EnumSet<AppModule> flags = getFlags(item);
            if (dataSource != null) flags.add(dataSource);
            item.flags = AppModule.toFlags(flags);
            item.confirmed = true;
        }
        r.insertOrUpdate(items);
    }

    /**
     * An item without an id gets one from its type and title.
     */
    public void assignId(NavigationItem item) {
        item.realmId = IdHasher.hash(item.type + item.title);
    }

    public NavigationItem findById(String id) {
        return realm.where(NavigationItem.class).equalTo("realmId", id).findFirst();
    }

    public void setAllConfirmed(boolean confirmed) {
        setConfirmedForQuery(confirmed, realm.where(NavigationItem.class));
    }

    /**
     * With a data source set, only records that this source has claimed change; without one,
     * every match changes.
     */
    public void setConfirmedForQuery(boolean confirmed, RealmQuery<NavigationItem> query) {
        Realm.Transaction transaction = r -> {
            RealmResults<NavigationItem> results = query.findAll();
            for (NavigationItem item : results) {
                if (dataSource != null && !getFlags(item).contains(dataSource)) continue;
                item.confirmed = confirmed;
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public List<NavigationItem> findAllUnconfirmed() {
        return findUnconfirmedByQuery(realm.where(NavigationItem.class));
    }

    /**
     * Needs a data source. This source's flag is removed from every unconfirmed record, and a
     * record left with no flags is deleted. The returned list holds unmanaged copies of the
     * deleted records.
     */
    public List<NavigationItem> findUnconfirmedByQuery(RealmQuery<NavigationItem> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<NavigationItem> result = new ArrayList<>();
        Realm.Transaction transaction = r -> {
            RealmResults<NavigationItem> unconfirmed = query.equalTo("confirmed", false).findAll();
            for (NavigationItem item : unconfirmed) {
                EnumSet<AppModule> flags = getFlags(item);
                flags.remove(dataSource);
                item.flags = AppModule.toFlags(flags);
                if (flags.isEmpty()) {
                    result.add(r.copyFromRealm(item, 0));
                    item.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        return result;
    }

    public EnumSet<AppModule> getFlags(NavigationItem item) {
        return AppModule.fromFlags(item.flags);
    }

    /**
     * The realm is closed only if build() opened it; a realm passed in stays open.
     */
    @Override
    public void close() {
        if (ownsRealm) realm.close();
    }

    public static final class NavigationItemManagerBuilder implements ObjectBuilder<NavigationItemManagerBuilder, NavigationItemManager, Realm> {

        private final NavigationItemManager manager = new NavigationItemManager();

        private NavigationItemManagerBuilder() {}

        public NavigationItemManagerBuilder setDataSource(AppModule dataSource) {
            manager.dataSource = dataSource;
            return this;
        }

        @Override
        public NavigationItemManagerBuilder setRealm(Realm realm) {
            manager.realm = realm;
            return this;
        }

        /**
         * Opens and owns a realm only when none was given.
         */
        @Override
        public NavigationItemManager build() {
            if (manager.realm == null) {
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }
            return manager;
        }
    }
}
