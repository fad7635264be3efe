/*
 * Applies source-tagged reconciliation to PersonFunction records in Realm, with each record's
 * typeFlags holding the sources that supplied it. Saving confirms a record and adds the store's
 * source, and setAllConfirmed(false) resets records of that source before an import.
 * getUnconfirmed then drops the source from records left unconfirmed, deleting and returning those
 * no source claims. Each public write reuses the caller's open transaction or opens its own, and
 * looking a record up by realm id marks it confirmed.
 */
package app.persistence;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class PersonFunctionStore implements Closeable2 {
    private Realm realm;
    private boolean ownsRealm;

    /**
     * May be null only while saved records already carry a source; getUnconfirmed throws without
     * one.
     */
    private AppModule source;

    private PersonFunctionStore() {
    }

    /**
     * No id is assigned here, unlike for bindings. Example: with source null and typeFlags 0,
     * DataSourceException is thrown and the save transaction is aborted.
     */
    private void confirmAll(Collection<PersonFunction> functions) {
        for (final PersonFunction person : functions) {
            if (source == null && getTypes(person).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given PersonFunction: " + person.getId());
            } else {
                addSource(person, source);
            }

            person.setConfirmed(true);
        }
    }

    /**
     * Edits a decoded copy of the set and writes it back via updateTypes, which runs inline
     * because callers are inside a transaction.
     */
    private void removeSource(PersonFunction person, AppModule source) {
        if (person != null && source != null) {
            final EnumSet<AppModule> types = getTypes(person);
            types.remove(source);
            updateTypes(person, types);
        }
    }

    private void addSource(PersonFunction person, AppModule source) {
        if (person != null && source != null) {
            final EnumSet<AppModule> types = getTypes(person);
            types.add(source);
            updateTypes(person, types);
        }
    }

    private static void applyConfirmed(PersonFunction person, boolean confirmed, Realm realm) {
        person.setConfirmed(confirmed);
    }

    /**
     * With a source set, records lacking that source keep their flag, so an import resets only its
     * own data.
     */
    private void applyConfirmedToQuery(RealmQuery<PersonFunction> query, boolean confirmed, Realm realm) {
        final RealmResults<PersonFunction> results = query.findAll();
        for (PersonFunction person : results) {
            if (source == null || getTypes(person).contains(source)) {
                person.setConfirmed(confirmed);
            }
        }
    }

    private static void applyTypes(PersonFunction person, EnumSet<AppModule> types, Realm realm) {
        person.setTypeFlags(AppModule.toFlags(types));
    }

    /**
     * Records that another source still claims stay stored and unconfirmed. The depth-0 detached
     * copy is taken before deleteFromRealm, which invalidates the managed object.
     */
    private void moveUnconfirmed(RealmQuery<PersonFunction> query, List<PersonFunction> unconfirmed, Realm realm) {
        final RealmResults<PersonFunction> results = query.equalTo("confirmed", false).findAll();
        for (final PersonFunction person : results) {
            removeSource(person, source);

            if (getTypes(person).isEmpty()) {
                unconfirmed.add(realm.copyFromRealm(person, 0));
                person.deleteFromRealm();
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets the flag on one record inside the open transaction or a new one.
     */
    private void setConfirmedLater(PersonFunction person, boolean confirmed) {
        Realm.Transaction action = realm -> applyConfirmed(person, confirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    /**
     * Confirmation runs first, so flags and confirmed state are set before insertOrUpdate receives the
     * functions.
     */
    private void storeAll(Collection functions, Realm realm) {
        confirmAll(functions);
        realm.insertOrUpdate(functions);
    }

    public void setAllConfirmed(boolean confirmed) {
        setConfirmedQuery(confirmed, realm.where(PersonFunction.class));
    }

    public void setConfirmedQuery(boolean confirmed, RealmQuery<PersonFunction> query) {
        Realm.Transaction action = realm -> applyConfirmedToQuery(query, confirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public void updateTypes(final PersonFunction function, EnumSet<AppModule> types) {
        Realm.Transaction action = realm -> applyTypes(function, types, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    /**
     * Decodes the flags into a new set; edits persist only through updateTypes.
     */
    public EnumSet<AppModule> getTypes(PersonFunction function) {
        return AppModule.fromFlags(function.getTypeFlags());
    }

    public List<PersonFunction> getUnconfirmed() {
        return getUnconfirmedFor(realm.where(PersonFunction.class));
    }

    /**
     * Returns detached copies of the records removed, or an empty list when none qualified.
     */
    public List<PersonFunction> getUnconfirmedFor(RealmQuery<PersonFunction> query) {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<PersonFunction> unconfirmed = new ArrayList<>();
        Realm.Transaction action = realm -> moveUnconfirmed(query, unconfirmed, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
        return unconfirmed;
    }

    @Override
    public void close() {
        if (ownsRealm) realm.close();
    }

    /**
     * Sends one record through saveAll, so it is confirmed and tagged like a batch.
     */
    public void save(PersonFunction person) {
        saveAll(Collections.singleton(person));
    }

    /**
     * A null collection is ignored.
     */
    public void saveAll(Collection<PersonFunction> functions) {
        if (functions == null) {
            return;
        }

        Realm.Transaction action = realm -> storeAll(functions, realm);
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    /**
     * A record found here is confirmed at once, so a later getUnconfirmed will not remove it.
     * Returns null when no record has this realm id.
     */
    public PersonFunction getByRealmId(String id) {
        final PersonFunction person = realm.where(PersonFunction.class).equalTo("realmId", id).findFirst();
        if (person != null) {
            setConfirmedLater(person, true);
        }
        return person;
    }

    /**
     * build returns the same store on every call; a Realm opened there is owned and closed by
     * close().
     */
    public static final class Builder implements ObjectBuilder<Builder, PersonFunctionStore, Realm> {
        private PersonFunctionStore owner;

        private Builder() {
            this.owner = new PersonFunctionStore();
        }

        @Override
        public PersonFunctionStore build() {
            if (this.owner.realm == null) {
                this.owner.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.owner.ownsRealm = true;
            }
            return this.owner;
        }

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
