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
 * Realm-backed store for MenuLink records, in the shape of LocalFileManager. Every write joins an
 * already open transaction or starts its own. dataSource is the module on whose behalf records
 * are claimed and released: a save claims them and marks them confirmed, and after an import
 * findAllUnconfirmed releases the ones that the import did not save again.
 */
public final class MenuLinkManager implements Closeable2 {

    private AppModule dataSource;
    private Realm realm;
    private boolean ownsRealm;

    private MenuLinkManager() {}

    public static MenuLinkManagerBuilder builder() {
        return new MenuLinkManagerBuilder();
    }

    public void save(MenuLink link) {
        saveAll(Collections.singleton(link));
    }

    /**
     * A null collection is ignored. Otherwise ids are assigned, the data source added and the
     * records marked confirmed, and then all of them are inserted or updated together.
     */
    public void saveAll(Collection<MenuLink> links) {
        if (links == null) return;
        Realm.Transaction transaction = r -> saveInTransaction(links, r);
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    private void saveInTransaction(Collection<MenuLink> links, Realm r) {
        for (MenuLink link : links) {
            if (link.realmId == null) {
                assignId(link);
            }
            if (dataSource == null && getFlags(link).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given "
                        + "MenuLink: " + link.getId());
            }
            EnumSet<AppModule> flags = getFlags(link);
            if (dataSource != null) flags.add(dataSource);
            link.flags = AppModule.toFlags(flags);
            link.confirmed = true;
        }
        r.insertOrUpdate(links);
    }

    /**
     * The id joins the parent's id, the group and place in it, and the item's id, so saving the
     * same link again updates it.
     */
    public void assignId(MenuLink link) {
        String parentId = link.parent == null ? null : link.parent.getId();
        String itemId = link.item == null ? null : link.item.getId();
        link.realmId = IdHasher.hash(parentId + "/" + link.groupPosition + "/" + link.menuGroupPosition + "/" + itemId);
    }

    public void setAllConfirmed(boolean confirmed) {
        setConfirmedForQuery(confirmed, realm.where(MenuLink.class));
    }

    /**
     * With a data source set, only records that this source has claimed change; without one,
     * every match changes.
     */
    public void setConfirmedForQuery(boolean confirmed, RealmQuery<MenuLink> query) {
        Realm.Transaction transaction = r -> {
            RealmResults<MenuLink> results = query.findAll();
            for (MenuLink link : results) {
                if (dataSource != null && !getFlags(link).contains(dataSource)) continue;
                link.confirmed = confirmed;
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public List<MenuLink> findAllUnconfirmed() {
        return findUnconfirmedByQuery(realm.where(MenuLink.class));
    }

    /**
     * Needs a data source. This source's flag is removed from every unconfirmed record, and a
     * record left with no flags is deleted. The returned list holds unmanaged copies of the
     * deleted records.
     */
    public List<MenuLink> findUnconfirmedByQuery(RealmQuery<MenuLink> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<MenuLink> result = new ArrayList<>();
        Realm.Transaction transaction = r -> {
            RealmResults<MenuLink> unconfirmed = query.equalTo("confirmed", false).findAll();
            for (MenuLink link : unconfirmed) {
                EnumSet<AppModule> flags = getFlags(link);
                flags.remove(dataSource);
                link.flags = AppModule.toFlags(flags);
                if (flags.isEmpty()) {
                    result.add(r.copyFromRealm(link, 0));
                    link.deleteFromRealm();
                }
            }
        };
        if (realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        return result;
    }

    public EnumSet<AppModule> getFlags(MenuLink link) {
        return AppModule.fromFlags(link.flags);
    }

    /**
     * The realm is closed only if build() opened it; a realm passed in stays open.
     */
    @Override
    public void close() {
        if (ownsRealm) realm.close();
    }

    public static final class MenuLinkManagerBuilder implements ObjectBuilder<MenuLinkManagerBuilder, MenuLinkManager, Realm> {

        private final MenuLinkManager manager = new MenuLinkManager();

        private MenuLinkManagerBuilder() {}

        public MenuLinkManagerBuilder setDataSource(AppModule dataSource) {
            manager.dataSource = dataSource;
            return this;
        }

        @Override
        public MenuLinkManagerBuilder setRealm(Realm realm) {
            manager.realm = realm;
            return this;
        }

        /**
         * Opens and owns a realm only when none was given.
         */
        @Override
        public MenuLinkManager build() {
            if (manager.realm == null) {
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }
            return manager;
        }
    }
}
