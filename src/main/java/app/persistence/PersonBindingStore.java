/*
 * Keeps PersonDetails records in Realm, each tagged with the set of data sources (AppModule values
 * stored as bit flags) that supplied it, so several importers can share one record. An importer
 * marks records unconfirmed with setAllConfirmed(false) and saves what it reads again through
 * saveAll, which confirms each record and adds the store's source. It then calls getUnconfirmed,
 * which removes its source from records still unconfirmed and deletes and returns those no source
 * claims any more. Each public write uses the caller's open Realm transaction if there is one and
 * otherwise opens its own, because Realm does not nest transactions.
 */
package app.persistence;

import android.util.Log;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import util.IdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class PersonBindingStore implements Closeable2 {
    /**
     * Every query and write goes through this Realm; close() closes it only when ownsRealm is set,
     * which build() does when it opened the Realm itself.
     */
    private Realm realm;
    private boolean ownsRealm;

    /**
     * May be null. In that case saving needs records that already carry a source, and
     * getUnconfirmed throws.
     */
    private AppModule source;

    private PersonBindingStore() {
    }

    /**
     * Runs inside the save transaction, before insertOrUpdate. Records without a realm id get one
     * from assignId first. Example: with source null and flags already holding a source, nothing
     * is thrown, addSource does nothing and the record is still marked confirmed. With source null
     * and no flags, DataSourceException aborts the whole save.
     */
    private void confirmAll(Collection<PersonDetails> bindings) {
        for (final PersonDetails binding : bindings) {
            if (binding.getRealmId() == null) {
                assignId(binding);
            }

            if (source == null && getTypes(binding).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given PersonBinding: " + binding.getId());
            } else {
                addSource(binding, source);
            }

            binding.setConfirmed(true);
        }
    }

    /**
     * Edits a decoded copy of the flag set and writes it back through updateTypes, which runs
     * inline because the callers are already inside a transaction.
     */
    private void removeSource(PersonDetails binding, AppModule source) {
        if (binding != null && source != null) {
            final EnumSet<AppModule> types = getTypes(binding);
            types.remove(source);
            updateTypes(binding, types);
        }
    }

    /**
     * The detached copy has depth 0, so linked objects are not copied. It must be taken before
     * deleteFromRealm, because the managed object is invalid afterwards. Records that another
     * source still claims stay in Realm, unconfirmed, and are not returned.
     */
    private void moveUnconfirmed(RealmQuery<PersonDetails> query, List<PersonDetails> unconfirmed, Realm realm) {
        final RealmResults<PersonDetails> results = query.equalTo("confirmed", Boolean.FALSE).findAll();
        for (final PersonDetails binding : results) {
            removeSource(binding, source);

            if (getTypes(binding).isEmpty()) {
                unconfirmed.add(realm.copyFromRealm(binding, 0));
                binding.deleteFromRealm();
            }
        }
    }

    private static void setTypes(PersonDetails binding, EnumSet<AppModule> types, Realm realm) {
        binding.setFlags(AppModule.toFlags(types));
    }

    private void addSource(PersonDetails binding, AppModule source) {
        if (binding != null && source != null) {
            final EnumSet<AppModule> types = getTypes(binding);
            types.add(source);
            updateTypes(binding, types);
        }
    }

    /**
     * confirmAll runs first, so every binding has its id, flags and confirmed state before it is
     * passed to insertOrUpdate.
     */
    private void storeAll(Collection bindings, Realm realm) {
        confirmAll(bindings);
        realm.insertOrUpdate(bindings);
    }

    /**
     * Sets the flag on every given object with no source filter, unlike applyToQuery.
     */
    private static void applyToCollection(Collection<PersonDetails> bindings, boolean confirmed, Realm realm) {
        for (PersonDetails binding : bindings) {
            binding.setConfirmed(confirmed);
        }
    }

    /**
     * With a source set, only records carrying that source change, so one importer's reset leaves
     * records of other sources alone.
     */
    private void applyToQuery(RealmQuery<PersonDetails> query, boolean confirmed, Realm realm) {
        final RealmResults<PersonDetails> results = query.findAll();
        for (PersonDetails binding : results) {
            if (source == null || getTypes(binding).contains(source)) {
                binding.setConfirmed(confirmed);
            }
        }
    }

    /**
     * Records missing either link are each logged by realm id and then deleted together.
     */
    private static void deleteInvalidEntries(Realm realm) {
        final RealmQuery<PersonDetails> invalidBinding = realm.where(PersonDetails.class);
        invalidBinding.isNull("person");
        invalidBinding.or().isNull("personFunction");
        final RealmResults<PersonDetails> results = invalidBinding.findAll();
        for (PersonDetails binding : results) {
            Log.w("PersonBinding", "deleting invalid entry: " + binding.getRealmId());
        }
        results.deleteAllFromRealm();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A null collection is ignored; an empty one still runs an empty transaction.
     */
    public void saveAll(Collection<PersonDetails> bindings) {
        if (bindings == null) {
            return;
        }

        Realm.Transaction action = realm -> storeAll(bindings, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public void setAllConfirmed(boolean confirmed) {
        setConfirmedQuery(confirmed, realm.where(PersonDetails.class));
    }

    public void setConfirmedQuery(boolean confirmed, RealmQuery<PersonDetails> query) {
        Realm.Transaction action = realm -> applyToQuery(query, confirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public void setConfirmedCollection(boolean confirmed, Collection<PersonDetails> bindings) {
        Realm.Transaction action = realm -> applyToCollection(bindings, confirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public void updateTypes(final PersonDetails binding, EnumSet<AppModule> types) {
        Realm.Transaction action = realm -> setTypes(binding, types, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public void cleanup() {
        Realm.Transaction action = realm -> deleteInvalidEntries(realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    /**
     * The id is hashed from the person id concatenated with the profile id. The same pair always
     * yields the same id, so insertOrUpdate overwrites the earlier record. Both links must be
     * non-null.
     */
    public void assignId(PersonDetails binding) {
        binding.setRealmId(IdHasher.hash(binding.getPerson().getId() + binding.getProfile().getId()));
    }

    /**
     * Returns a new set decoded from the stored flags; changes to it persist only after being
     * written back with updateTypes.
     */
    public EnumSet<AppModule> getTypes(PersonDetails binding) {
        return AppModule.fromFlags(binding.getFlags());
    }

    @Override
    public void close() {
        if (ownsRealm) realm.close();
    }

    public List<PersonDetails> getUnconfirmed() {
        return getUnconfirmedFor(realm.where(PersonDetails.class));
    }

    /**
     * Returns the detached copies of the records removed, or an empty list when none qualified.
     */
    public List<PersonDetails> getUnconfirmedFor(RealmQuery<PersonDetails> query) {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<PersonDetails> unconfirmed = new ArrayList<>();
        Realm.Transaction action = realm -> moveUnconfirmed(query, unconfirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
        return unconfirmed;
    }

    /**
     * Fills a single store instance; build returns that same instance on every call.
     */
    public static final class Builder implements ObjectBuilder<Builder, PersonBindingStore, Realm> {
        private PersonBindingStore owner;

        private Builder() {
            this.owner = new PersonBindingStore();
        }

        @Override
        public PersonBindingStore build() {
            // No Realm was supplied, so one is opened from the app configuration and marked as
            // owned.
            if (this.owner.realm == null) {
                this.owner.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.owner.ownsRealm = true;
            }
            return this.owner;
        }

        /**
         * A Realm given here is not owned, so close() leaves it open for its caller.
         */
        @Override
        public Builder setRealm(Realm realm) {
            this.owner.realm = realm;
            return this;
        }

        public Builder setSource(AppModule value) {
            owner.source = value;
            return this;
        }
    }
}
