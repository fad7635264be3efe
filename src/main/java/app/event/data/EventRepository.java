/*
 * Keeps events in a Realm, each with a bit set of the data sources that supplied it and a
 * confirmed mark. saveAll confirms the incoming events and adds the repository's source before
 * storing them. findUnconfirmed later withdraws that source from the events left unconfirmed, then
 * deletes those that have no source left and returns detached copies of them. Writes join an open
 * transaction or else run in their own. Contact records live in a separate meta realm keyed by
 * type and id, and close shuts only the realms the builder opened itself.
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

public final class EventRepository implements Closeable2, BaseDetailFragment<Event, ContactRecord> {
  private Realm realm;
  private boolean ownsRealm;
  private Realm metaRealm;
  private boolean ownsMetaRealm;
  private AppModule dataSource;

  private static void setConfirmed(final Event e, boolean b, final Realm r) {
    e.confirmed = b;
  }

  /**
   * Inside a transaction, each unconfirmed event loses the repository source. One with no source
   * left is copied out at depth 0, without its linked objects, and deleted. For example, flags {A}
   * with source A end empty and the event goes, while {A, B} keep B and the event stays.
   */
  private void collectUnconfirmed(
      final RealmQuery<Event> q,
      final List<Event> cache,
      final Realm r
  ) {
    for (final Event eventDate : q.equalTo("confirmed", Boolean.FALSE).findAll()) {
      removeDataSource(eventDate, dataSource);
      if (getDataSources(eventDate).isEmpty()) {
        // The copyFromRealm copy is taken before deleteFromRealm() runs on the entry; keep that order.
        cache.add(r.copyFromRealm(eventDate, 0));
        eventDate.deleteFromRealm();
      }
    }
  }

  /**
   * Without a repository source every matched event gets b; with one, only events whose flags
   * contain it.
   */
  private void applyConfirmedToSource(
      final RealmQuery<Event> q,
      final boolean b,
      final Realm r
  ) {
    for (final Event eventDate : q.findAll()) {
      if (dataSource == null || getDataSources(eventDate).contains(dataSource))
        eventDate.confirmed = b;
    }
  }

  /**
   * Overwrites the flags with the encoding of s.
   */
  private static void applyDataSources(final Event e, final EnumSet<AppModule> s, final Realm r) {
    e.flags = AppModule.toFlags(s);
  }

  /**
   * Throws DataSourceException when neither the repository nor the event names a source, which
   * stops saveAll before anything is copied. Otherwise it adds the source and confirms the event.
   */
  private void validateAndConfirm(final Collection<Event> entries) {
    for (final Event e : entries) {
      if (dataSource == null && getDataSources(e).isEmpty())
        throw new DataSourceException("there is no data source specified for the given Event: " + e.getId());

      addDataSource(e, dataSource);
      e.confirmed = true;
    }
  }

  /**
   * A null entry or source is a no-op; otherwise the set minus the source is written back through
   * saveDataSources.
   */
  private void removeDataSource(final Event entry, final AppModule dataSource) {
    if (entry == null || dataSource == null) return;
    final EnumSet<AppModule> ds = getDataSources(entry);
    ds.remove(dataSource);
    saveDataSources(entry, ds);
  }

  private void scheduleConfirmed(final Event e, boolean confirmedUserRead) {
    final Realm.Transaction tx = r -> setConfirmed(e, confirmedUserRead, r);
    // run directly inside an open transaction, otherwise in a new one
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  private void addDataSource(final Event entry, final AppModule dataSource) {
    if (entry == null || dataSource == null) return;
    final EnumSet<AppModule> ds = getDataSources(entry);
    ds.add(dataSource);
    saveDataSources(entry, ds);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Throws without a repository source. The list holds copies of only the deleted events, and is
   * empty when none were removed.
   */
  public List<Event> findUnconfirmed(final RealmQuery<Event> query) {
    if (dataSource == null)
      throw new DataSourceException("handleUnconfirmedData needs a data source");

    final List<Event> result = new ArrayList<>();
    final Realm.Transaction tx = r -> collectUnconfirmed(query, result, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);

    return result;
  }

  @Contract("null -> null")
  public List<Event> saveAll(final Collection<Event> events) {
    if (events == null) return null;
    // beginTransaction, commitTransaction() and cancelTransaction() are used only when isInTransaction() was false on entry. A transaction the
    // caller opened is left alone.
    final boolean isNewTransaction = !realm.isInTransaction();
    if (isNewTransaction) realm.beginTransaction();
    try {
      // Runs before the copy, so the stored events already carry the source and the confirmed
      // mark.
      validateAndConfirm(events);

      final List<Event> saved = realm.copyToRealmOrUpdate(events);
      if (isNewTransaction) realm.commitTransaction();
      return saved;
    } catch (final Throwable re) {
      // Checks isInTransaction again, since cancelTransaction on a closed transaction would throw
      // and hide the original error.
      if (isNewTransaction && realm.isInTransaction()) realm.cancelTransaction();
      throw re;
    }
  }

  @Contract("null -> null")
  public Event save(final Event event) {
    if (event == null) return null;
    // Reuses saveAll for one event and returns its managed copy, or null.
    final List<Event> saved = saveAll(Collections.singleton(event));
    return saved != null && !saved.isEmpty() ? saved.get(0) : null;
  }

  /**
   * A found event is marked confirmed, joining the caller's transaction if one is open; returns
   * null when none matches.
   */
  public Event findAndConfirm(String realmId) {
    final Event e = realm.where(Event.class).equalTo("realmId", realmId).findFirst();
    if (e != null)
      scheduleConfirmed(e, true);
    return e;
  }

  /** Deletes the events the import would have skipped: those without an id or a title. */
  public void cleanup() {
    // or() makes an event missing either value match; each id is logged before the batch delete.
    final Realm.Transaction tx = r -> {
      final RealmResults<Event> invalid = r.where(Event.class).isNull("title").or().isNull("id").findAll();
      for (Event e : invalid)
        Log.w("Event", "deleting invalid entry: " + e.id);
      invalid.deleteAllFromRealm();
    };
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  /**
   * Follows the source filter of setConfirmedWhere, so with a repository source only that source's
   * events change.
   */
  public void setAllConfirmed(boolean confirmed) {
    setConfirmedWhere(confirmed, realm.where(Event.class));
  }

  public void setConfirmedWhere(boolean confirmed, final RealmQuery<Event> query) {
    final Realm.Transaction tx = r -> applyConfirmedToSource(query, confirmed, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  public void saveDataSources(final Event e, final EnumSet<AppModule> s) {
    final Realm.Transaction tx = r -> applyDataSources(e, s, r);
    if (realm.isInTransaction()) tx.execute(realm);
    else realm.executeTransaction(tx);
  }

  /**
   * Changes to the returned set reach the event only when passed to saveDataSources.
   */
  public EnumSet<AppModule> getDataSources(final Event entry) {
    return AppModule.fromFlags(entry.flags);
  }

  /**
   * Finds or creates the record keyed as EVENT/ plus the id, for example EVENT/7, so repeated
   * calls share one record. It commits its own transaction only when none was open.
   */
  @Override public ContactRecord contactRecordFor(String eventId) {
    final boolean isNewTransaction = !metaRealm.isInTransaction();
    if (isNewTransaction) metaRealm.beginTransaction();
    try {
      final UserContentType con = UserContentType.EVENT;
      final String identifier = con.name() + "/" + eventId;
      ContactRecord r = metaRealm.where(ContactRecord.class)
          .equalTo("realmId", identifier)
          .findFirst();
      if (r == null) {
        r = new ContactRecord();
        r.setRealmId(identifier);
        r.setType(con);
        r.setContentId(eventId);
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

  /**
   * Closes only the realms that build() opened; realms supplied through the builder stay with
   * their caller.
   */
  @Override public void close() {
    if (ownsRealm) realm.close();
    if (ownsMetaRealm) metaRealm.close();
  }

  @Override public ContactRecord contactRecordFor(final Event e) {
    return contactRecordFor(e.id);
  }

  /**
   * Calls findUnconfirmed on every event, so it too needs a repository source.
   */
  public List<Event> findAllUnconfirmed() {
    return findUnconfirmed(realm.where(Event.class));
  }

  private EventRepository() {}

  public static final class Builder implements RepositoryBuilder<Builder, EventRepository, Realm> {
    private EventRepository repository;

    private Builder() {
      repository = new EventRepository();
    }

    /**
     * Fills each unset realm from the app configuration and marks it owned for close().
     */
    @Override public EventRepository build() {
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
     * Without a source, saveAll needs every event to carry flags already, and findUnconfirmed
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
