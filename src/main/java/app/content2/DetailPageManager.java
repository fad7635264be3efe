/*
 * Saves, confirms and prunes DetailPages on behalf of one data source. It works on a realm given
 * by the caller or on a default realm it opens and then owns. A save assigns missing ids, adds the
 * source to each page's flags and marks the page confirmed before insertOrUpdate writes it. The
 * usual order is to clear the flags with setAllConfirmed(false), save what arrives, then call
 * getUnconfirmed. Each page that was not saved again then loses this source, and pages left with
 * no source are deleted and returned as detached copies. findByEntityId picks exactly one page by
 * entity id and filter and confirms it.
 */
package app.content2;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import exceptions.AmbiguousResultException;
import app.error.DataSourceException;

import io.reactivex.functions.Predicate;

import io.reactivex.Observable;

import util.IdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Keeps the confirmed flag and the source set of DetailPages in step for one data source. Every
 * write checks isInTransaction first: if it is true, the body runs directly on this realm; otherwise the
 * transaction is handed to executeTransaction.
 */
public final class DetailPageManager implements Closeable2 {
    /**
     * Every query and transaction of this manager runs on this realm, which the builder sets.
     */
    private Realm realm;
    /**
     * True only when build opened the default realm; close closes the realm only in that case.
     */
    private boolean ownsRealm;
    /**
     * May be null. In that case saves accept only pages that already carry a source, and
     * queryUnconfirmed throws.
     */
    private AppModule dataSource;

    private DetailPageManager() {
    }

    private void removeSource(DetailPage detailPage, AppModule appModule) {
        if (detailPage == null || appModule == null) {
            return;
        }

        // Sources are stored as int flags, so the edited set takes effect only once setSources
        // writes it back.
        final EnumSet<AppModule> sources = this.getSources(detailPage);
        sources.remove(appModule);
        setSources(detailPage, sources);
    }

    private void addSource(DetailPage detailPage, AppModule appModule) {
        if (detailPage == null || appModule == null) {
            return;
        }

        final EnumSet<AppModule> sources = this.getSources(detailPage);
        sources.add(appModule);
        setSources(detailPage, sources);
    }

    private void setPageConfirmedInRealm(DetailPage detailPage, boolean confirmed) {
        // applyConfirmed ignores the realm it receives and sets the flag on the page passed in.
        Realm.Transaction transaction = inRealm -> {
            DetailPageManager.applyConfirmed(detailPage, confirmed, inRealm);
        };
        // Inside an open transaction the body runs directly; otherwise executeTransaction opens
        // one, commits it, and cancels it if the body throws.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public static DetailPageManagerBuilder builder() {
        return new DetailPageManagerBuilder();
    }

    /**
     * Drops this data source from every unconfirmed page. A page left with no source at all is
     * returned as a copy and then passed to deleteFromRealm.
     */
    private void collectUnconfirmed(RealmQuery<DetailPage> realmQuery, List<DetailPage> toReturn, Realm inRealm) {
        // Only pages whose confirmed flag is false are visited; confirmed pages keep this source.
        RealmResults<DetailPage> realmResults = realmQuery.equalTo("confirmed", false).findAll();
        for (DetailPage detailPage : realmResults) {
            // Example with A as the data source: a page held by {A, B} drops to {B} and stays,
            // while one held by {A} alone ends empty and is copied, then deleted.
            this.removeSource(detailPage, dataSource);
            if (this.getSources(detailPage).isEmpty()) {
                // Depth 0 copies only the page's own fields, not its linked sections. The copy is
                // taken before deleteFromRealm is called on the stored page.
                toReturn.add(inRealm.copyFromRealm(detailPage, 0));
                detailPage.deleteFromRealm();
            }
        }

    }

    private void prepareDetailPages(Collection<DetailPage> detailPages) {
        for (DetailPage detailPage : detailPages) {
            // Ids are assigned only when missing, so a page that already has an id keeps it.
            if (detailPage.realmGet$pageId() == null) {
                this.assignId(detailPage);
            }
            // Without a data source, a page must already list a source or the whole save is
            // rejected with this exception.
            if (dataSource == null && this.getSources(detailPage).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given DetailPage: " + detailPage.getId());
            }
            // With a null dataSource, addSource returns at once and the page keeps the sources it
            // already has.
            this.addSource(detailPage, dataSource);
            // Each saved page is confirmed, so a later queryUnconfirmed spares it.
            detailPage.realmSet$confirmed(true);
        }
    }

    private void saveDetailPages(Collection detailPages, Realm inRealm) {
        // Preparation runs first so that the id, source flags and confirmed flag are part of what
        // insertOrUpdate writes.
        this.prepareDetailPages(detailPages);
        inRealm.insertOrUpdate(detailPages);
    }

    public void saveDetailPage(DetailPage detailPage) {
        this.saveAll(Collections.singleton(detailPage));
    }

    private static void applyConfirmed(DetailPage detailPage, boolean confirmed, Realm inRealm) {
        detailPage.realmSet$confirmed(confirmed);
    }

    private void updateConfirmed(RealmQuery realmQuery, boolean confirmed, Realm inRealm) {
        RealmResults<DetailPage> realmResults = realmQuery.findAll();
        for (DetailPage detailPage : realmResults) {
            // With a data source set, pages that do not list it are left untouched; with none,
            // every page in the query is changed.
            if (dataSource != null && !this.getSources(detailPage).contains(dataSource)) {
                continue;
            }
            detailPage.realmSet$confirmed(confirmed);
        }
    }

    public void setSources(DetailPage detailPage, EnumSet<AppModule> appModules) {
        Realm.Transaction transaction = inRealm -> {
            DetailPageManager.applySources(detailPage, appModules, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * sets the confirmed flag on all stored detail pages of the current data source
     * (or on all of them, if no data source is set)
     */
    public void setAllConfirmed(boolean moduleSource) {
        // The moduleSource argument is the value written to each page's confirmed flag.
        this.setConfirmed(moduleSource, this.realm.where(DetailPage.class));
    }

    public void setConfirmed(boolean moduleSource, RealmQuery<DetailPage> realmQuery) {
        Realm.Transaction transaction = inRealm -> {
            DetailPageManager.this.updateConfirmed(realmQuery, moduleSource, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    private static void applySources(DetailPage detailPage, EnumSet appModules, Realm inRealm) {
        detailPage.realmSet$sourceFlags(AppModule.toFlags(appModules));
    }

    public void assignId(DetailPage detailPage) {
        // Hashes entityId followed by the type name; for example, entityId "42" with CUSTOM_ENTITY
        // hashes "42CUSTOM_ENTITY". The same entity and type therefore always give the same id.
        detailPage.realmSet$pageId(IdHasher.hash(detailPage.realmGet$entityId() + detailPage.realmGet$entityType()));
    }

    public EnumSet<AppModule> getSources(DetailPage detailPage) {
        return AppModule.fromFlags(detailPage.realmGet$sourceFlags());
    }

    public List<DetailPage> getUnconfirmed() {
        return this.queryUnconfirmed(this.realm.where(DetailPage.class));
    }

    public List<DetailPage> queryUnconfirmed(RealmQuery<DetailPage> realmQuery) {
        // The check comes before the transaction, so nothing is changed when it throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<DetailPage> collected = new ArrayList<DetailPage>();
        Realm.Transaction transaction = inRealm -> {
            DetailPageManager.this.collectUnconfirmed(realmQuery, collected, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
        // Filled while the transaction runs, it holds only detached copies of the pages that were
        // deleted.
        return collected;
    }

    public void saveAll(Collection<DetailPage> c) {
        if (c == null) {
            return;
        }

        Realm.Transaction transaction = inRealm -> {
            DetailPageManager.this.saveDetailPages(c, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public DetailPage findByEntityId(String entityId, Predicate<DetailPage> filter) {
        final RealmQuery<DetailPage> query = this.realm
                .where(DetailPage.class)
                .equalTo("entityId", entityId);

        // The filter is applied to every page with this entityId, and blockingGet waits for the
        // full list on the calling thread.
        final List<DetailPage> pages = (List<DetailPage>)
        Observable
                .fromIterable(query.findAll())
                .filter(filter)
                .toList()
                .blockingGet();

        if (pages.isEmpty()) {
            return null;
        }
        // More than one match is an error rather than a choice, so the filter must single out one
        // page.
        if (pages.size() > 1) {
            throw new AmbiguousResultException("the provided filter was too unspecific, " + pages.size() + " results found in realm");
        }

        final DetailPage result = pages.get(0);
        // The single match is marked confirmed, in its own transaction if none is open, and
        // returned as a managed object of this realm.
        this.setPageConfirmedInRealm(result, true);
        return result;
    }

    @Override
    public void close() {
        // A realm passed in through setRealm stays open for its owner to close.
        if (ownsRealm) {
            this.realm.close();
        }
    }

    /**
     * Configures one manager in place; build adds the default realm when none was set and returns
     * that same instance on every call.
     */
    public static final class DetailPageManagerBuilder implements ObjectBuilder<DetailPageManagerBuilder, DetailPageManager, Realm> {

        private DetailPageManager manager;

        private DetailPageManagerBuilder() {
            this.manager = new DetailPageManager();
        }

        @Override
        public DetailPageManager build() {
            // if no realm is set take default one
            if (manager.realm == null) {
                // From here on the manager owns this realm and closes it in close.
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }

            return manager;
        }

        public DetailPageManagerBuilder setDataSource(AppModule dataSource) {
            this.manager.dataSource = dataSource;
            return this;
        }

        @Override
        public DetailPageManagerBuilder setRealm(Realm realm) {
            this.manager.realm = realm;
            return this;
        }

    }

}
