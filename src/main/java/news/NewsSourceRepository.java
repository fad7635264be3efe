/*
 * Counterpart of NewsItemRepository for NewsSource, working on a single Realm: priority holds a
 * bitmask of AppModule data sources, and enabled plays the part of the read flag. Instances come
 * from Builder, which opens a default Realm only when none is supplied and records ownership of it
 * for close(). Each write method runs as a Realm.Transaction, inline if a transaction is open and
 * through executeTransaction otherwise, so the helpers can call setDataSources and findSourceById
 * from within one. Saving tags sources with the builder's dataSource and enables them, and
 * findSourceById enables what it finds. getUnconfirmedSources removes this source from disabled
 * sources and deletes those left untagged, returning detached copies.
 */
package news;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import app2.App;

import app.error.DataSourceException;

public final class NewsSourceRepository implements Closeable2 {
    private Realm realm;
    private boolean ownsRealm;
    /**
     * Null is allowed when saving already tagged sources; getUnconfirmedSources throws while it is
     * null.
     */
    private AppModule dataSource;


    /**
     * Writes enabled, not a separate read field; the realm argument is unused, and a transaction
     * must already be open.
     */
    private static void setReadTransaction(NewsSource source, boolean value, Realm realm) {
        source.setEnabled(value);
    }

    private void setReadQuery(RealmQuery<NewsSource> query, boolean value, Realm realm) {
        for(NewsSource source : query.findAll()) {
            // With a dataSource set, sources not tagged with it keep their flag; with none, all
            // matched sources change.
            if (dataSource != null && !getDataSources(source).contains(dataSource)) {
                continue;
            }

            source.setEnabled(value);
        }
    }

    private static void setSourcesTransaction(NewsSource source, EnumSet<AppModule> value, Realm realm) {
        int value2 = AppModule.toFlags(value);
        source.setPriority(value2);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void prepareSources(Collection<NewsSource> sources) {
        for(NewsSource source : sources) {
            // For example, a source with priority 0 and no builder dataSource throws
            // DataSourceException; sources earlier in the loop have already been tagged and
            // enabled.
            if(dataSource == null && getDataSources(source).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given NewsSource: " + source.getId());
            }

            addDataSource(source, dataSource);
            source.setEnabled(true);
        }

    }

    private void addDataSource(NewsSource source, AppModule value) {
        if(source != null && value != null) {
            // A null source or module is a no-op; the edited set is persisted only by
            // setDataSources.
            EnumSet<AppModule> sources = getDataSources(source);
            sources.add(value);
            setDataSources(source, sources);
        }
    }

    private void removeDataSource(NewsSource source, AppModule value) {
        if(source != null && value != null) {
            EnumSet<AppModule> sources = getDataSources(source);
            sources.remove(value);
            setDataSources(source, sources);
        }
    }

    // detaches and deletes sources that lost their last data source
    private void handleUnconfirmedSources(RealmQuery<NewsSource> query, List<NewsSource> unconfirmed, Realm realm) {
        // Only sources with "enabled" false are handled. A source still tagged by another module
        // keeps that tag and is not added to the list.
        RealmQuery<NewsSource> ident = query.equalTo("enabled", false);
        // For example, a source tagged by modules A and B, handled by a repository for A, is
        // rewritten with B alone and kept.
        for (NewsSource profile : ident.findAll()) {
            removeDataSource(profile, dataSource);

            if(getDataSources(profile).isEmpty()) {
                // copyFromRealm is applied before deleteFromRealm(), and its result is what the caller receives.
                unconfirmed.add(realm.copyFromRealm(profile, 0));
                profile.deleteFromRealm();
            }
        }
    }

    public void saveSource(NewsSource source) {
        saveSources(Collections.singleton(source));
    }


    public void saveSources(Collection<NewsSource> sources) {
        if(sources == null) return;
        Realm.Transaction transaction = r -> {
            saveSources(sources, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

    }

    private void saveSources(Collection<NewsSource> sources, Realm realm) {
        prepareSources(sources);
        // Tagging happens in the same transaction as insertOrUpdate, so each setDataSources call
        // runs inline.
        realm.insertOrUpdate(sources);
    }

    // enables sources already stored and inserts the others
    private void saveSourcesTransaction(Collection<NewsSource> sources, Realm realm) {
        List<NewsSource> prepared = new LinkedList<>();
        for(NewsSource source : sources) {
            // When isManaged() holds, the object itself is used; otherwise it is looked up by getId3()
            // against "realmId", and that lookup also enables it.
            NewsSource storeSource = source.isManaged() ? source : findSourceById(source.getId3());
            if(storeSource == null) {
                prepared.add(source);
            } else {
                // For a managed input this is the only place it is enabled; a source found by id
                // has already been enabled by findSourceById.
                storeSource.setEnabled(true);
            }
        }

        // Only sources not found are prepared and passed to insert. Found ones are enabled but not
        // tagged with this dataSource.
        if(!prepared.isEmpty()) {
            prepareSources(prepared);
            // insert is used rather than insertOrUpdate, because these ids had no stored match at
            // lookup time.
            realm.insert(prepared);
        }
    }

    public void deleteSource(NewsSource source) {
        deleteSources(Collections.singleton(source));
    }

    public void deleteSources(Collection<NewsSource> sources) {
        if(sources == null) return;
        Realm.Transaction transaction = r -> {
            saveSourcesTransaction(sources, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }

    }

    public NewsSource findSourceById(String id) {
        // Matched on realmId; a match is enabled at once, inside an open transaction if there is
        // one.
        NewsSource source = realm.where(NewsSource.class).equalTo("realmId", id).findFirst();
        if(source != null) {
            setReadLater(source, true);
        }

        return source;
    }

    private void setReadLater(NewsSource source, boolean value) {
        Realm.Transaction transaction = realm -> {
            setReadTransaction(source, value, realm);
        };
        if(realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setRead(boolean value, RealmQuery<NewsSource> query) {
        Realm.Transaction transaction = r -> {
            setReadQuery(query, value, r);
        };
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }



    public static final class Builder implements ObjectBuilder<Builder, NewsSourceRepository, Realm> {
        /**
         * build returns this same instance each time, so one builder yields one repository.
         */
        private NewsSourceRepository repository;

        private Builder() {
            repository = new NewsSourceRepository();
        }

        public Builder dataSource(AppModule value) {
            repository.dataSource = value;
            return this;
        }

        @Override
        public NewsSourceRepository build() {
            // Only a Realm opened here is marked owned.
            if(repository.realm == null) {
                repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                repository.ownsRealm = true;
            }

            return repository;
        }

        @Override
        public Builder setRealm(Realm realm) {

            repository.realm = realm;
            return this;
        }


    }

    @Override
    public void close() {
        // A Realm given through setRealm stays open for its supplier to close.
        if(ownsRealm) {
            realm.close();
        }
    }

    // the data sources are stored as a bitmask
    public EnumSet<AppModule> getDataSources(NewsSource source) {
        // For example, priority 0 yields an empty set, which prepareSources treats as untagged.
        int priority = source.getPriority();
        return AppModule.fromFlags(priority);
    }

    public Realm getRealm() {
        return realm;
    }

    public List<NewsSource> getUnconfirmedSources() {
        RealmQuery<NewsSource> query = realm.where(NewsSource.class);
        return getUnconfirmedSources(query);
    }

    public List<NewsSource> getUnconfirmedSources(RealmQuery<NewsSource> query) {
        // Checked before the transaction, so nothing changes when it throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<NewsSource> unconfirmed = new ArrayList<>();
        Realm.Transaction transaction = r -> handleUnconfirmedSources(query, unconfirmed, r);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        // Empty when no handled source lost its last tag.
        return unconfirmed;
    }

    public void setDataSources(NewsSource source, EnumSet<AppModule> value) {
        Realm.Transaction transaction = r -> {
            setSourcesTransaction(source, value, r);
        };
        // Runs inline when isInTransaction() holds, because addDataSource and removeDataSource call this from
        // inside an open transaction.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private NewsSourceRepository() {
    }

}
