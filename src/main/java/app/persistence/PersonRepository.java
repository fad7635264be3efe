/*
 * Stores Person rows in a main Realm and keeps ContactRecord rows in a second cache Realm, tagging
 * each saved person with the repository's data source when one is set. Saving sets confirmed on
 * each person. handleUnconfirmedData then strips the data source from persons still unconfirmed
 * and deletes those left with no source, so a caller can clear confirmed with setAllConfirmed,
 * save a batch, and then sweep. build() opens either Realm it was not given, and close() closes
 * only those. Writes run inline when the target Realm is already in a transaction and otherwise in
 * a new one.
 */
package app.persistence;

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
import app.realm2.UserContentType;

import app2.App;

import app.error.DataSourceException;

import org.jetbrains.annotations.Contract;

@SuppressWarnings("unchecked")
public final class PersonRepository implements Closeable2, BaseDetailFragment<Person, ContactRecord> {

    private Realm realm;
    /**
     * True only when build() opened the main Realm; close() closes it only then.
     */
    private boolean ownsRealm;
    private Realm cacheRealm;
    /**
     * Same ownership rule for the cache Realm.
     */
    private boolean ownsCacheRealm;
    /**
     * Source added to each saved person and removed by the sweep; handleUnconfirmedData refuses to
     * run without it.
     */
    private AppModule dataSource;

    private PersonRepository() {
    }

    private static void applyConfirmed(final Person person, final boolean confirmed, final Realm realm) {
        person.realmSet$confirmed(confirmed);
    }

    /**
     * With no dataSource every matched person is changed; with one, only persons whose flags
     * include it. Example: source X updates a person tagged {X, MATCH} but skips one tagged only
     * {MATCH}.
     */
    private void applyConfirmedToAll(final RealmQuery query, final boolean confirmed, final Realm realm) {
        for (final Person person : (RealmResults<Person>) query.findAll()) {
            if (dataSource == null || getFlags(person).contains(dataSource)) {
                person.realmSet$confirmed(confirmed);
            }
        }
    }

    /**
     * Replaces the whole bitmask with the encoding of the given set.
     */
    private static void applyFlags(final Person person, final EnumSet flags, final Realm realm) {
        person.realmSet$flags(AppModule.toFlags(flags));
    }

    @Override
    public ContactRecord contactRecordFor(final Person entity) {
        // Keys the record by the person's realmId.
        return contactRecordFor(entity.realmGet$realmId());
    }

    @Override
    public ContactRecord contactRecordFor(final String personId) {
        // Commits or cancels only a transaction started here, so a transaction the caller already
        // opened on the cache Realm stays the caller's.
        final boolean startedTransaction = !cacheRealm.isInTransaction();
        if (startedTransaction) {
            cacheRealm.beginTransaction();
        }
        try {
            final UserContentType type = UserContentType.PERSON;
            // The key is the type name, a slash and the person id; for id 42 that is "PERSON/42".
            final String key = type.name() + "/" + personId;
            ContactRecord contactRecord = cacheRealm.where(ContactRecord.class).equalTo("realmId", key).findFirst();
            // Lookup-or-create, so repeated calls for one id return the stored record instead of
            // adding another.
            if (contactRecord == null) {
                // if there is no record, create one
                contactRecord = new ContactRecord();
                contactRecord.setRealmId(key);
                contactRecord.setType(type);
                contactRecord.setContentId(personId);
                // copyToRealm returns the managed copy, and that copy is what the method returns.
                contactRecord = cacheRealm.copyToRealm(contactRecord);
            }
            if (startedTransaction) {
                cacheRealm.commitTransaction();
            }
            return contactRecord;
        } catch (final Throwable t) {
            // Rolls back only a transaction begun here and still open, then rethrows the original
            // error.
            if (startedTransaction && cacheRealm.isInTransaction()) {
                cacheRealm.cancelTransaction();
            }
            throw t;
        }
    }

    /**
     * Removes the data source flag from all unconfirmed persons of the query. Persons that are left
     * without any data source are deleted.
     *
     * @param query the query for the person list
     * @return detached copies of the deleted persons
     */
    public List<Person> handleUnconfirmedData(final RealmQuery<Person> query) {
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<Person> list = new ArrayList<>();
        // The lambda fills list during the transaction, and the list is returned once the
        // transaction has run.
        final Realm.Transaction transaction = realm -> addUnconfirmed(query, list, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
        return list;
    }

    private void addUnconfirmed(final RealmQuery query, final List<Person> list, final Realm realm) {
        // Adds a confirmed == false condition to the given query and walks every unconfirmed
        // match.
        for (Person person : (RealmResults<Person>) query.equalTo("confirmed", Boolean.FALSE).findAll()) {
            // remove flag if exists
            removeFlag(person, dataSource);

            // Example with source X: flags {X} become empty, so the person is copied and deleted;
            // flags {X, MATCH} become {MATCH} and the person stays.
            if (getFlags(person).isEmpty()) {
                // no data source left -> keep a detached copy and delete the entry
                list.add(realm.copyFromRealm(person, 0));
                // The copy is taken before deleteFromRealm because a deleted object can no longer
                // be read. Depth 0 leaves the copy's references to other objects null.
                person.deleteFromRealm();
            }
        }
    }

    /**
     * Deletes each person missing either displayName or orderKey, inside the transaction that
     * removeInvalid provides.
     */
    private static void removeInvalidPersons(final Realm realm) {
        final RealmQuery<Person> query = realm.where(Person.class);
        query.isNull("displayName");
        query.or().isNull("orderKey");
        final RealmResults<Person> persons = query.findAll();
        for (final Person person : persons) {
            Log.w("Person", "deleting invalid entry: " + person.realmGet$realmId());
        }
        persons.deleteAllFromRealm();
    }

    @Contract("null -> null")
    public Person persistPerson(final Person person) {
        // A null person returns null without opening a transaction.
        if (person == null) {
            return null;
        }
        final List<Person> persons = persistPersons(Collections.singleton(person));
        // Returns the first person copyToRealmOrUpdate gave back, or null if it gave back none.
        return persons == null || persons.isEmpty() ? null : persons.get(0);
    }

    @Contract("null -> null")
    public List<Person> persistPersons(final Collection<Person> persons) {
        if (persons == null) {
            return null;
        }
        // Same transaction rule as contactRecordFor: only a transaction started here is committed or
        // rolled back.
        final boolean startedTransaction = !realm.isInTransaction();
        if (startedTransaction) {
            realm.beginTransaction();
        }
        try {
            // savePersonsInternal runs first because it reads the stored row to carry numericId
            // over and stamps flags and confirmed on the incoming objects before they are copied.
            savePersonsInternal(persons);
            // The list returned to the caller is copyToRealmOrUpdate's result, not the objects that were passed in.
            final List<Person> retVal = realm.copyToRealmOrUpdate(persons);
            if (startedTransaction) {
                realm.commitTransaction();
            }
            return retVal;
        } catch (final Throwable t) {
            if (startedTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw t;
        }
    }

    private void savePersonsInternal(final Collection<Person> newPersons) {
        for (final Person newPerson : newPersons) {

            // With no repository source, a person must already carry a flag. Otherwise
            // DataSourceException aborts the whole batch, and a transaction begun here is
            // cancelled.
            if (dataSource == null) {
                final EnumSet<AppModule> flags = getFlags(newPerson);
                if (flags.isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given Person: " + newPerson.getId());
                }
            }

            // get the existing person
            final Person existingPerson = realm.where(Person.class).equalTo("realmId", newPerson.realmGet$realmId()).findFirst();

            // Example: a stored numericId of 7 and an incoming 0 give 7 in the saved row, so the
            // stored numeric id survives every update.
            copyId(existingPerson, newPerson);

            // Does nothing when dataSource is null, so the person keeps its own flags.
            addFlag(newPerson, dataSource);
            // Set before copyToRealmOrUpdate, so the next handleUnconfirmedData leaves this
            // person's source in place.
            newPerson.realmSet$confirmed(true);
        }
    }

    private void copyId(final Person existingPerson, final Person newPerson) {
        if (existingPerson != null && newPerson != null) {
            newPerson.realmSet$numericId(existingPerson.realmGet$numericId());
        }
    }

    private void removeFlag(final Person person, final AppModule source) {
        if (person != null && source != null) {
            final EnumSet<AppModule> flags = getFlags(person);
            // Removing a source that is not set leaves the mask unchanged, but setFlags still
            // writes it.
            flags.remove(source);
            setFlags(person, flags);
        }
    }

    private void addFlag(final Person person, final AppModule source) {
        if (person != null && source != null) {
            final EnumSet<AppModule> flags = getFlags(person);
            flags.add(source);
            setFlags(person, flags);
        }
    }

    private void setConfirmedFlag(Person person, boolean confirmed) {
        final Realm.Transaction transaction = realm -> applyConfirmed(person, confirmed, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public static PersonRepositoryBuilder builder() {
        return new PersonRepositoryBuilder();
    }

    /**
     * Sweeps every person with handleUnconfirmedData, so it deletes sourceless persons as well as
     * returning them, and it throws when no data source is set.
     */
    public List<Person> getUnconfirmed() {
        return handleUnconfirmedData(realm.where(Person.class));
    }

    public Person findByRealmId(final String realmId) {
        // Uses the first match only. A hit is marked confirmed, so this lookup writes to the
        // Realm.
        final Person person = realm.where(Person.class).equalTo("realmId", realmId).findFirst();
        if (person != null) {
            // mark the found entry as confirmed
            setConfirmedFlag(person, true);
        }
        return person;
    }

    public void setAllConfirmed(final boolean confirmed) {
        // Clearing confirmed here and then saving a batch leaves false only on persons the batch
        // did not include, and those are the ones handleUnconfirmedData acts on.
        setConfirmedForQuery(confirmed, realm.where(Person.class));
    }

    public void setConfirmedForQuery(final boolean confirmed, final RealmQuery<Person> query) {
        final Realm.Transaction transaction = realm -> applyConfirmedToAll(query, confirmed, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    /**
     * Stored as AppModule.toFlags(flags), replacing the previous bitmask.
     */
    public void setFlags(final Person person, final EnumSet<AppModule> flags) {
        final Realm.Transaction transaction = realm -> applyFlags(person, flags, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void removeInvalid() {
        final Realm.Transaction transaction = PersonRepository::removeInvalidPersons;
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
        if (ownsCacheRealm) {
            cacheRealm.close();
        }
    }

    /**
     * The save and sweep paths edit the returned set and write it back through setFlags.
     */
    public EnumSet<AppModule> getFlags(final Person person) {
        return AppModule.fromFlags(person.realmGet$flags());
    }

    public Realm getRealm() {
        return realm;
    }

    public Realm getCacheRealm() {
        return cacheRealm;
    }

    /**
     * Holds one repository from the start, and build() returns that same object every time.
     */
    public static final class PersonRepositoryBuilder implements RepositoryBuilder<PersonRepositoryBuilder, PersonRepository, Realm> {

        private PersonRepository repository;

        private PersonRepositoryBuilder() {
            this.repository = new PersonRepository();
        }

        @Override
        public PersonRepositoryBuilder setRealm(final Realm realm) {
            repository.realm = realm;
            return this;
        }

        @Override
        public PersonRepositoryBuilder setMetaRealm(final Realm realm) {
            // Fills cacheRealm, the Realm that holds ContactRecord rows for contactRecordFor.
            repository.cacheRealm = realm;
            return this;
        }

        public PersonRepositoryBuilder setDataSource(final AppModule dataSource) {
            repository.dataSource = dataSource;
            return this;
        }

        @Override
        public PersonRepository build() {
            if (repository.realm == null) {
                // Falls back to the app component's main Realm configuration and marks that Realm
                // as owned.
                repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                repository.ownsRealm = true;
            }
            // Same for the cache realm, which contactRecordFor uses.
            if (repository.cacheRealm == null) {
                repository.cacheRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
                repository.ownsCacheRealm = true;
            }
            return repository;
        }
    }
}
