/*
 * Stores SponsorBindingSettings rows in a Realm and tracks, per row, which AppModule sources bind
 * it, kept as a flag value on the row. A Builder sets an optional source and an optional Realm. If
 * no Realm is given, build opens one from the app config, and close only closes that owned
 * instance. Every write runs its work inline when the Realm already has an open transaction, and
 * otherwise wraps it in executeTransaction, so these methods can call each other inside one
 * transaction. Confirmation and getUnconfirmed work together: unconfirmed rows lose the current
 * source, and rows left with no source are returned as detached copies and deleted.
 */
package app.sponsor;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app2.App;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class SponsorPlaceStore implements Closeable2 {

    /**
     * The module this store acts for. When it is null, setConfirmedForQuery touches every row,
     * confirmCollection needs each item to already carry a source, and getUnconfirmedItems refuses
     * to run.
     */
    private AppModule source;
    private Realm realm;
    /**
     * True only when build opened the Realm itself, so close never closes an instance the caller
     * passed in.
     */
    private boolean ownsRealm;


    public static Builder builder() {
        return new Builder();
    }


    private SponsorPlaceStore() {
        // empty
    }


    /**
     * Returns null when nothing matches.
     */
    public SponsorBindingSettings findById(String realmId) {
        return realm
            .where(SponsorBindingSettings.class)
            .equalTo("realmId", realmId)
            .findFirst();
    }


    /**
     * Uses the same lookup as findById, then sets confirmed to true inside the caller's or a new
     * transaction. With no match it returns null and writes nothing.
     */
    public SponsorBindingSettings confirmByRealmId(String realmId) {
        SponsorBindingSettings toConfirm = realm
            .where(SponsorBindingSettings.class)
            .equalTo("realmId", realmId)
            .findFirst();

        if(toConfirm != null)
            setConfirmed(toConfirm, true);

        return toConfirm;
    }


    public void setConfirmedForAll(boolean confirmed) {
        final RealmQuery query = realm.where(SponsorBindingSettings.class);
        setConfirmedForQuery(confirmed, query);
    }


    public void setConfirmedForQuery(boolean confirmed, RealmQuery<SponsorBindingSettings> query) {
        // Realm does not allow beginning a transaction while one is open on the same instance. So
        // the body runs directly when one is active and gets its own transaction otherwise.
        final Realm.Transaction transaction = r -> confirmQueryResults(query, confirmed, r);

        if(realm.isInTransaction())
            transaction.execute(realm);
        else
            realm.executeTransaction(transaction);
    }


    private void confirmQueryResults(RealmQuery query, boolean confirmed, Realm realm) {
        for(Object o : query.findAll()) {
            final SponsorBindingSettings sponsorFromRealm = (SponsorBindingSettings)o;

            // A row bound only to other modules is left as it is. With source NEWS, for example, a
            // row with flags for {NEWS} changes and one with flags for {X} does not.
            if(source == null || getSources(sponsorFromRealm).contains(source))
                sponsorFromRealm.setConfirmed(confirmed);
        }
    }


    /**
     * Wrapping the single item in a singleton set makes it pass the same source check and
     * insertOrUpdate as a collection.
     */
    public void confirm(SponsorBindingSettings toConfirm) {
        confirmCollection(Collections.singleton(toConfirm));
    }


    public void confirmCollection(final Collection<SponsorBindingSettings> copyFrom) {
        // A null collection is ignored and no transaction is opened.
        if(copyFrom == null)
            return;

        final Realm.Transaction transaction = r -> copyConfirmed(copyFrom, r);

        if(realm.isInTransaction())
            transaction.execute(realm);
        else
            realm.executeTransaction(transaction);
    }


    private void copyConfirmed(final Collection<SponsorBindingSettings> copyFrom, Realm realm) {
        // Sources and the confirmed flag are set on the objects before insertOrUpdate, so the rows
        // written carry them.
        assignSourcesAndConfirm(copyFrom);
        realm.insertOrUpdate(copyFrom);
    }


    private void assignSourcesAndConfirm(final Collection<SponsorBindingSettings> collection) {
        for(SponsorBindingSettings nextSettings : collection) {
            // Each item must get a source from somewhere. An item that already has flags passes
            // even with no store source, and addSource then adds nothing. An item with neither
            // throws DataSourceException.
            if(source == null && getSources(nextSettings).isEmpty())
                throw new DataSourceException("there is no data source specified for the given SponsorPlace: " + nextSettings.getId());

            addSource(nextSettings, source);
            nextSettings.setConfirmed(true);
        }
    }


    private void setConfirmed(SponsorBindingSettings item, boolean confirmed) {
        final Realm.Transaction transaction = r -> applyConfirmed(item, confirmed, r);

        if(realm.isInTransaction())
            transaction.execute(realm);
        else
            realm.executeTransaction(transaction);
    }


    private static void applyConfirmed(SponsorBindingSettings item, boolean confirmed, Realm realm) {
        item.setConfirmed(confirmed);
    }


    public void setSources(SponsorBindingSettings item, EnumSet<AppModule> sources) {
        final Realm.Transaction transaction = r -> applySources(item, sources, r);

        if(realm.isInTransaction())
            transaction.execute(realm);
        else
            realm.executeTransaction(transaction);
    }


    private void addSource(SponsorBindingSettings sponsor, AppModule sourceToAdd) {
        if(sponsor == null || sourceToAdd == null)
            return;

        // getSources decodes a fresh set from the flags, so changing it alone does not touch the
        // row. setSources writes it back.
        EnumSet<AppModule> sources = getSources(sponsor);
        sources.add(sourceToAdd);
        // Changes only persist by writing the set back as binding flags. This call runs inside the
        // caller's open transaction.
        setSources(sponsor, sources);
    }


    /**
     * This is the counterpart of addSource. processUnconfirmed uses it to detach the current
     * source before checking whether any source is left.
     */
    private void removeSource(SponsorBindingSettings sponsor, AppModule sourceToRemove) {
        if(sponsor == null || sourceToRemove == null)
            return;

        EnumSet<AppModule> sources = getSources(sponsor);
        sources.remove(sourceToRemove);
        setSources(sponsor, sources);
    }


    private static void applySources(SponsorBindingSettings item, EnumSet sources, Realm realm) {
        // The realm parameter only fits the Transaction lambda shape. The item is changed through
        // its own setter.
        item.setBindingFlags(AppModule.toFlags(sources));
    }


    public EnumSet<AppModule> getSources(SponsorBindingSettings item) {
        return AppModule.fromFlags(item.getBindingFlags());
    }


    public List<SponsorBindingSettings> getUnconfirmed() {
        return getUnconfirmedItems(realm.where(SponsorBindingSettings.class));
    }


    public List<SponsorBindingSettings> getUnconfirmedItems(final RealmQuery<SponsorBindingSettings> query) {
        // Processing removes the current source from rows, so a null source is rejected up front.
        if(source == null)
            throw new DataSourceException("handleUnconfirmedData needs a data source");

        // The list is filled inside the transaction and returned after it has committed.
        final ArrayList<SponsorBindingSettings> unconfimedItems = new ArrayList<>();
        final Realm.Transaction transaction = r -> processUnconfirmed(query, unconfimedItems, r);

        if(realm.isInTransaction())
            transaction.execute(realm);
        else
            realm.executeTransaction(transaction);

        return unconfimedItems;
    }


    // Removes the current source from unconfirmed entries and deletes those that have no source left
    private void processUnconfirmed(RealmQuery query, List unconfimedItems, Realm realm) {
        // The caller's query is narrowed to rows whose confirmed field is false.
        for (final Object o : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
            final SponsorBindingSettings unconfimed = (SponsorBindingSettings)o;
            removeSource(unconfimed, source);

            if(getSources(unconfimed).isEmpty()) {
                // The detached copy is taken before deleteFromRealm invalidates the managed
                // object. Depth 0 copies the object itself without following its links. For
                // example, a row with {NEWS, X} and source NEWS keeps {X} and stays, while a row
                // with only {NEWS} is copied and deleted.
                unconfimedItems.add(realm.copyFromRealm(unconfimed, 0));
                unconfimed.deleteFromRealm();
            }
        }
    }


    @Override
    public void close() {
        if(ownsRealm)
            realm.close();
    }




    public static final class Builder implements ObjectBuilder<Builder, SponsorPlaceStore, Realm> {

        /**
         * The store is created once and the setters change it directly, so calling build twice
         * returns the same instance.
         */
        private SponsorPlaceStore store = new SponsorPlaceStore();


        private Builder() {
            // nix
        }

        @Override
        public SponsorPlaceStore build() {
            if(store.realm == null) {
                // The Realm comes from the app component's config and is marked as owned, so close
                // will release it.
                store.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                store.ownsRealm = true;
            }

            return store;
        }


        public Builder source(AppModule source) {
            store.source = source;
            return this;
        }


        @Override
        public Builder setRealm(Realm realm) {
            store.realm = realm;
            return this;
        }
    }
}
