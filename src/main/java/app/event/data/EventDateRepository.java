/*
 * Stores event dates in a Realm and tracks, for each date, the data sources that supplied it, as a
 * bit set in flags, plus a confirmed mark. An import saves entries through saveAll, which adds the
 * repository's source and confirms them. Afterwards findUnconfirmed withdraws that source from the
 * entries left unconfirmed, then deletes those that no source backs and returns detached copies of
 * them. Each write helper runs inside the caller's open transaction, or else in a fresh one. A
 * second realm holds contact records keyed by type and id, and close releases only the realms the
 * builder opened.
 */
package app.event.data;

import android.util.Log;

import core.AppModule;
import app.core.BaseDetailFragment;
import core.Closeable2;
import app.core.RepositoryBuilder;
import app.error.DataSourceException;
import app.realm.ContactRecord;
import app.realm2.UserContentType;

import app2.App;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class EventDateRepository implements Closeable2, BaseDetailFragment<EventDate, ContactRecord> {
  private Realm realm;
  private boolean ownsRealm;
  private Realm metaRealm;
  private boolean ownsMetaRealm;
  private AppModule dataSource;

  /**
   * Runs inside the transaction from cleanUpInvalid; an entry matching either null check is
   * deleted, and each id is logged before the batch delete.
   */
  private static void deleteInvalidEntries(final Realm r) {
    final RealmQuery<EventDate> q = r.where(EventDate.class);
    q.isNull("date");
    q.or().isNull("event");
    final RealmResults<EventDate> results = q.findAll();
    for (EventDate result : results)
      Log.w("EventDate", "deleting invalid entry: " + result.id);
    results.deleteAllFromRealm();
  }

  private static void setConfirmed(final EventDate e, boolean b, final Realm r) {
    e.confirmed = b;
  }

  /**
   * Runs inside a transaction. Each unconfirmed entry loses the repository source; one that still
   * has another source stays. For example, flags {A, B} with source A leave {B}, but {A} leaves
   * nothing, so that entry is copied into cache and deleted.
   */
  private void collectUnconfirmed(
      final RealmQuery<EventDate> q,
      final List<EventDate> cache,
      final Realm r
  ) {
    for (final EventDate eventDate : q.equalTo("confirmed", Boolean.FALSE).findAll()) {
      removeDataSource(eventDate, dataSource);
      // The copy below has depth 0, so linked objects are left out of it.
      if (getDataSources(eventDate).isEmpty()) {
        // The copyFromRealm copy is taken before deleteFromRealm() runs on the entry; keep that order.
        cache.add(r.copyFromRealm(eventDate, 0));
        eventDate.deleteFromRealm();
      }
    }
  }

  /**
   * With no repository source every entry the query matches gets b; with one, only entries whose
   * flags include it, so other sources' entries keep their mark.
   */
  private void applyConfirmedToSource(
      final RealmQuery<EventDate> q,
      final boolean b,
      final Realm r
  ) {
    for (final EventDate eventDate : q.findAll()) {
      if (dataSource == null || getDataSources(eventDate).contains(dataSource))
        eventDate.confirmed = b;
    }
  }

  /**
   * Replaces the stored bit set with the encoding of s; nothing is merged with the old flags.
   */
  private static void applyDataSources(final EventDate e, final EnumSet<AppModule> s, final Realm r) {
    e.flags = AppModule.toFlags(s);
  }

  /**
   * Rejects an entry only when neither the repository nor the entry names a source. Otherwise it
   * adds the repository source, if there is one, and confirms the entry before saveAll copies it.
   */
  private void validateAndConfirm(final Collection<EventDate> entries) {
    for (final EventDate e : entries) {
      if (dataSource == null && getDataSources(e).isEmpty())
        throw new DataSourceException("there is no data source specified for the given EventDate: " + e.getId());

      addDataSource(e, dataSource);
      e.confirmed = true;
    }
  }

  /**
   * A null entry or source changes nothing; otherwise the set minus the source is written back.
   */
  private void removeDataSource(final EventDate entry, final AppModule dataSource) {
    if (entry == null || dataSource == null) return;
    final EnumSet<AppModule> ds = getDataSources(entry);
    ds.remove(dataSource);
    saveDataSources(entry, ds);
  }

  private void scheduleConfirmed(final EventDate e, boolean confirmedUserRead) {
    final Realm.Transaction tx = r -> setConfirmed(e, confirmedUserRead, r);
    // run directly inside an open transaction, otherwise in a new one
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  /**
   * Adding a source that is already present leaves the flags as they were, since the set holds it
   * once.
   */
  private void addDataSource(final EventDate entry, final AppModule dataSource) {
    if (entry == null || dataSource == null) return;
    final EnumSet<AppModule> ds = getDataSources(entry);
    ds.add(dataSource);
    saveDataSources(entry, ds);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Throws without a repository source, since the source decides whose claim is withdrawn. It
   * returns copies only of the deleted entries, an empty list when none were deleted.
   */
  public List<EventDate> findUnconfirmed(final RealmQuery<EventDate> query) {
    if (dataSource == null)
      throw new DataSourceException("handleUnconfirmedData needs a data source");

    final List<EventDate> result = new ArrayList<>();
    final Realm.Transaction tx = r -> collectUnconfirmed(query, result, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);

    return result;
  }

  @Contract("null -> null")
  public List<EventDate> saveAll(final Collection<EventDate> events) {
    if (events == null) return null;
    // The transaction is begun, and commitTransaction() or cancelTransaction() called, only when isInTransaction() was false on entry. A
    // transaction the caller opened is left to the caller.
    final boolean isNewTransaction = !realm.isInTransaction();
    if (isNewTransaction) realm.beginTransaction();
    try {
      // A DataSourceException thrown here reaches the catch, which cancels a transaction this call
      // began and rethrows.
      validateAndConfirm(events);

      final List<EventDate> saved = realm.copyToRealmOrUpdate(events);
      if (isNewTransaction) realm.commitTransaction();
      return saved;
    } catch (final Throwable re) {
      // isInTransaction is checked again because cancelTransaction throws when no transaction is
      // open, which would hide the original error.
      if (isNewTransaction && realm.isInTransaction()) realm.cancelTransaction();
      throw re;
    }
  }

  @Contract("null -> null")
  public EventDate save(final EventDate event) {
    if (event == null) return null;
    // Goes through saveAll, so a single entry gets the same validation and transaction handling;
    // the result is the managed copy, or null.
    final List<EventDate> saved = saveAll(Collections.singleton(event));
    return saved != null && !saved.isEmpty() ? saved.get(0) : null;
  }

  /**
   * Returns the matching date or null; a found date is marked confirmed, inside the caller's
   * transaction if one is open.
   */
  public EventDate findAndConfirm(String realmId) {
    final EventDate e = realm.where(EventDate.class).equalTo("realmId", realmId).findFirst();
    if (e != null)
      scheduleConfirmed(e, true);
    return e;
  }

  /** The date with this id, or null; unlike findAndConfirm it confirms nothing. */
  public EventDate getEventDate(final String realmId) {
    return realm.where(EventDate.class).equalTo("realmId", realmId).findFirst();
  }

  public void setAllConfirmed(boolean confirmed) {
    setConfirmedWhere(confirmed, realm.where(EventDate.class));
  }

  public void setConfirmedWhere(boolean confirmed, final RealmQuery<EventDate> query) {
    final Realm.Transaction tx = r -> applyConfirmedToSource(query, confirmed, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  /**
   * addDataSource and removeDataSource also write through here, so from inside an open transaction
   * it runs directly.
   */
  public void saveDataSources(final EventDate e, final EnumSet<AppModule> s) {
    final Realm.Transaction tx = r -> applyDataSources(e, s, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  public void cleanUpInvalid() {
    final Realm.Transaction tx = EventDateRepository::deleteInvalidEntries;
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  /**
   * Realms handed in through the builder stay open, for the caller that supplied them to close.
   */
  @Override public void close() {
    if (ownsRealm) realm.close();
    if (ownsMetaRealm) metaRealm.close();
  }

  /**
   * The result is decoded from the int flags, so changing it reaches the entry only through
   * saveDataSources.
   */
  public EnumSet<AppModule> getDataSources(final EventDate entry) {
    return AppModule.fromFlags(entry.flags);
  }

  public Realm getRealm() {
    return realm;
  }

  /**
   * Gets or creates the date's record in the meta realm under the type name plus id. For example,
   * id 42 gives EVENT_DATE/42, so repeated calls return one record and an event with the same id
   * gets a different key. It opens and commits its own transaction only when none is open.
   */
  @Override public ContactRecord contactRecordFor(String eventDateId) {
    final boolean isNewTransaction = !metaRealm.isInTransaction();
    if (isNewTransaction) metaRealm.beginTransaction();
    try {
      final UserContentType con = UserContentType.EVENT_DATE;
      final String identifier = con.name() + "/" + eventDateId;
      ContactRecord r = metaRealm.where(ContactRecord.class)
          .equalTo("realmId", identifier)
          .findFirst();
      if (r == null) {
        r = new ContactRecord();
        r.setRealmId(identifier);
        r.setType(con);
        r.setContentId(eventDateId);
        r = metaRealm.copyToRealm(r);
      }
      if (isNewTransaction) metaRealm.commitTransaction();
      return r;
    } catch (final Throwable re) {
      if (isNewTransaction && metaRealm.isInTransaction())
        metaRealm.cancelTransaction();
      throw re;
    }
  }

  @Override public ContactRecord contactRecordFor(final EventDate e) {
    return contactRecordFor(e.id);
  }

  public Realm getMetaRealm() {
    return metaRealm;
  }

  /**
   * Runs findUnconfirmed over all dates, so it also needs a repository source.
   */
  public List<EventDate> findAllUnconfirmed() {
    return findUnconfirmed(realm.where(EventDate.class));
  }

  private EventDateRepository() {}

  public static final class Builder implements RepositoryBuilder<Builder, EventDateRepository, Realm> {
    private EventDateRepository repository;

    private Builder() {
      repository = new EventDateRepository();
    }

    /**
     * Opens a realm from the app configuration only where none was set, and marks it owned so
     * close() closes just that one.
     */
    @Override public EventDateRepository build() {
      if (repository.realm == null) {
        repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        repository.ownsRealm = true;
      }
      if (repository.metaRealm == null) {
        repository.metaRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
        repository.ownsMetaRealm = true;
      }
      return repository;
    }

    /**
     * Without a source, saveAll accepts only entries that already carry flags, and findUnconfirmed
     * throws.
     */
    public Builder setDataSource(AppModule dataSource) {
      repository.dataSource = dataSource;
      return this;
    }

    @Override public Builder setRealm(Realm realm) {
      repository.realm = realm;
      return this;
    }

    @Override public Builder setMetaRealm(Realm metaRealm) {
      repository.metaRealm = metaRealm;
      return this;
    }
  }
}
