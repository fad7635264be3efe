/*
 * Stores badge rows in Realm and tracks, for each badge, the set of AppModule data sources that
 * delivered it, packed as flags into the sortIndex field. A Builder sets an optional data source
 * and realm; without a realm, build opens one that close later releases. saveAll assigns missing
 * ids, adds the manager's source, hides each badge and upserts them. findUnconfirmed removes the
 * source from unconfirmed badges and deletes those left with none, returning detached copies. Each
 * write runs in the caller's open transaction when there is one, otherwise in its own.
 */
package app.badge;

import android.util.Log;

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

import org.jetbrains.annotations.Contract;

import util.IdHasher;

public final class BadgeManager implements Closeable2 {

  /**
   * Source that this manager adds to or removes from badges; when null, saveAll accepts only
   * badges that already carry a source, and findUnconfirmed refuses to run.
   */
  private AppModule dataSource;
  private Realm realm;
  /**
   * True only when build opened the realm, so close never closes a realm that was passed in
   * through setRealm.
   */
  private boolean ownsRealm;

  /**
   * Runs inside saveAll's transaction, so the saveSources calls made through addSource execute
   * directly instead of opening a nested transaction. A badge is rejected only when both the
   * manager and the badge's flags have no source; with a null source addSource does nothing and
   * the existing flags are kept. Every badge leaves here hidden.
   */
  private void validateBadges(final Collection<RealmBaseModel> badges) {
    for (RealmBaseModel badge : badges) {
      if (badge.getRealmId() == null) {
        updateHash(badge);
      }
      if (dataSource == null && getSources(badge).isEmpty()) {
        throw new DataSourceException("there is no data source specified for the given Badge: " + badge.getId());
      }
      addSource(badge, dataSource);
      badge.setHidden(true);
    }
  }

  /**
   * Read-modify-write of the flag set: flags holding {A} plus source B are stored back as {A, B},
   * and adding a source that is already present leaves the set unchanged.
   */
  private void addSource(final RealmBaseModel badge, final AppModule source) {
    if (badge == null || source == null) return;
    final EnumSet<AppModule> sources = getSources(badge);
    sources.add(source);
    saveSources(badge, sources);
  }

  private void removeSource(final RealmBaseModel badge, final AppModule source) {
    if (badge == null || source == null ) return;
    final EnumSet<AppModule> sources = getSources(badge);
    sources.remove(source);
    saveSources(badge, sources);
  }

  public static Builder builder() {
    return new Builder();
  }


  public static final class Builder implements ObjectBuilder<Builder, BadgeManager, Realm> {

    private BadgeManager manager;

    private Builder() {
      manager = new BadgeManager();
    }

    @Override public BadgeManager build() {
      // Without a given realm the manager opens and owns its own instance
      if (manager.realm == null) {
        manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        manager.ownsRealm = true;
      }
      return manager;
    }

    @Override public Builder setRealm(final Realm realm) {
      manager.realm = realm;
      return this;
    }

    public Builder withDataSource(final AppModule source) {
      manager.dataSource = source;
      return this;
    }
  }

  private static void deleteInvalidEntries(final Realm realm) {
    final RealmQuery<RealmBaseModel> query = realm.where(RealmBaseModel.class);
    query.isNull("typeName");
    final RealmResults<RealmBaseModel> all = query.findAll();
    for (RealmBaseModel baseModel : all) {
      Log.w("Badge", "deleting invalid entry: " + baseModel.getRealmId());
    }
    all.deleteAllFromRealm();
  }

  /**
   * The confirmed=false condition is added to the given query object itself. A badge from sources
   * {A, B} that is unconfirmed for A keeps {B} and stays. A badge from {A} alone ends with no
   * source, so a depth-0 copy is taken before deleteFromRealm invalidates the managed object.
   */
  private void collectUnconfirmed(final RealmQuery<RealmBaseModel> query, final List<RealmBaseModel> unconfirmed, final Realm realm) {
    final RealmResults<RealmBaseModel> all = query.equalTo("confirmed", false).findAll();
    for (final RealmBaseModel badge : all) {
      removeSource(badge, dataSource);
      // Badges left without any data source are detached and deleted
      if (getSources(badge).isEmpty()) {
        final RealmBaseModel detached = realm.copyFromRealm(badge, 0);
        unconfirmed.add(detached);
        badge.deleteFromRealm();
      }
    }
  }

  private void applyConfirmation(final RealmQuery<RealmBaseModel> query, final boolean confirmed, final Realm realm) {
    final RealmResults<RealmBaseModel> all = query.findAll();
    for (final RealmBaseModel badge : all) {
      if (dataSource == null || getSources(badge).contains(dataSource)) {
        badge.setHidden(confirmed);
      }
    }
  }

  /**
   * getSources decodes the same sortIndex value again with AppModule.fromFlags.
   */
  private static void applySources(final RealmBaseModel badge, final EnumSet<AppModule> sources, final Realm realm) {
    badge.setSortIndex(AppModule.toFlags(sources));
  }

  public void confirmAll(final boolean confirmed) {
    final RealmQuery<RealmBaseModel> query = realm.where(RealmBaseModel.class);
    confirmAll(confirmed, query);
  }

  /**
   * Realm does not allow nested transactions, so the callback runs directly when one is already
   * open and otherwise goes through executeTransaction; saveSources, deleteInvalid and
   * findUnconfirmed follow the same pattern.
   */
  public void confirmAll(final boolean confirmed, final RealmQuery<RealmBaseModel> query) {
    final Realm.Transaction callback = realm -> applyConfirmation(query, confirmed, realm);
    if (realm.isInTransaction()) {
      callback.execute(realm);
    } else {
      realm.executeTransaction(callback);
    }
  }

  public void saveSources(final RealmBaseModel badge, final EnumSet<AppModule> sources) {
    final Realm.Transaction callback = realm -> applySources(badge, sources, realm);
    if (realm.isInTransaction()) {
      callback.execute(realm);
    } else {
      realm.executeTransaction(callback);
    }
  }

  public void deleteInvalid() {
    final Realm.Transaction callback = BadgeManager::deleteInvalidEntries;
    if (realm.isInTransaction()) {
      callback.execute(realm);
    } else {
      realm.executeTransaction(callback);
    }
  }

  /**
   * Two badges with equal values in these six fields give IdHasher the same input string.
   */
  public void updateHash(final RealmBaseModel badge) {
    badge.setRealmId(IdHasher.hash(badge.getSubtitle()
            + badge.getTypeName()
            + badge.getPriority()
            + badge.getGroupId()
            + badge.getLevel()
            + badge.getRank()));
  }

  public EnumSet<AppModule> getSources(final RealmBaseModel badge) {
    return AppModule.fromFlags(badge.getSortIndex());
  }

  public List<RealmBaseModel> getUnconfirmed() {
    final RealmQuery<RealmBaseModel> query = realm.where(RealmBaseModel.class);
    return findUnconfirmed(query);
  }

  /**
   * Fails before any work when the manager has no source. The list holds unmanaged copies, so it
   * stays readable after the rows are deleted; it is empty when no badge lost its last source.
   */
  public List<RealmBaseModel> findUnconfirmed(final RealmQuery<RealmBaseModel> query) {
    if (dataSource == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<RealmBaseModel> unconfirmed = new ArrayList<>();
    final Realm.Transaction callback = realm -> collectUnconfirmed(query, unconfirmed, realm);
    if (realm.isInTransaction()) {
      callback.execute(realm);
    } else {
      realm.executeTransaction(callback);
    }
    return unconfirmed;
  }

  @Override public void close() {
    if (ownsRealm) {
      realm.close();
    }
  }

  /**
   * A null collection returns null without touching the realm. Only a transaction begun here is
   * committed here. If validation or the copy throws, the finally block cancels that transaction
   * and discards this call's writes. When a caller's transaction is already open, both commit and
   * rollback stay with the caller.
   */
  @Contract("null -> null") public List<RealmBaseModel> saveAll(final Collection<RealmBaseModel> badges) {
    if (badges == null) return null;
    // A transaction is opened here only if none is running yet
    boolean localTx = false;
    if (!realm.isInTransaction()) {
      localTx = true;
      realm.beginTransaction();
    }
    try {
      validateBadges(badges);
      final List<RealmBaseModel> saved = realm.copyToRealmOrUpdate(badges);
      if (localTx) {
        realm.commitTransaction();
      }
      return saved;
    } finally {
      if (localTx && realm.isInTransaction()) {
        realm.cancelTransaction();
      }
    }
  }

  /**
   * Saves through a one-element collection and returns the first element of saveAll's result, or
   * null if that list is empty.
   */
  @Contract("null -> null") public RealmBaseModel save(final RealmBaseModel badge) {
    if (badge == null) return null;
    final List<RealmBaseModel> result = saveAll(Collections.singleton(badge));
    return result == null || result.isEmpty() ? null : result.get(0);
  }

  private BadgeManager() {}

}
