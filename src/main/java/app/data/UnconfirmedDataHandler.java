package app.data;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import util.IdHasher;

import app2.App;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 *
 * Keeps track of the data sources persisted entries came from and allows selecting the
 * entries that are still unconfirmed for the configured data source.
 *
 * It provides a static factory method creating an instance of the inner class Builder.
 * Use it like the following:
 *
 * UnconfirmedDataHandler handler = UnconfirmedDataHandler.builder()
 *                      .withDataSource(dataSource)
 *                      .build();
 *
 */


public final class UnconfirmedDataHandler implements Closeable2 {

  public void saveEntries(Collection<DataEntry> items) {
    // Null is ignored, but an empty collection still runs an empty transaction.
    if (items == null) {
      return;
    }
    Realm.Transaction transaction = (Realm realm) -> {
      // Keys, source bits and the confirmed flag are prepared inside the same transaction that
      // stores the entries.
      prepareEntries(items);
      realm.insertOrUpdate(items);
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    } else {
      realm.executeTransaction(transaction);
    }
  }

  private void prepareEntries(Collection<DataEntry> items) {
    for (DataEntry item: items) {
      // If no key was already set we'll create one from prefix/suffix
      if (item.realmGet$key() == null) {
        generateKey(item);
      }
      // Each entry needs at least one source, either the handler's own or bits already stored on
      // it; otherwise the exception stops the loop.
      if (dataSource == null && getDataSources(item).isEmpty()) {
        throw new DataSourceException("there is no data source specified for the given EntityProperty: " + item.getId());
      }
      // Does nothing when dataSource is null, which the check above permits only for entries that
      // already carry a source.
      addDataSource(item,dataSource);
      item.realmSet$confirmed(true); // saved entries are marked as confirmed
    }
  }

  public void setConfirmed(boolean confirm, RealmQuery<DataEntry> rquery) {
    Realm.Transaction transaction = (Realm realm) -> {
      RealmResults<DataEntry> results = rquery.findAll();

      for (DataEntry u: results) {
        // With a data source set, only entries tagged with it change; with none, every matched
        // entry changes.
        if (dataSource != null && !getDataSources(u).contains(dataSource)) {
          continue;
        }
        u.realmSet$confirmed(confirm);
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    } else {
      realm.executeTransaction(transaction);
    }
  }

  public void setAllConfirmed(boolean confirm) {
    setConfirmed(confirm, realm.where(DataEntry.class));
  }

  public void generateKey(DataEntry unconfirmed) {
    // Prefix and suffix are joined with "/" before hashing, so ("ab","c") and ("a","bc") get
    // different keys; a null part joins as the text "null".
    String key = IdHasher.hash(unconfirmed.realmGet$prefix()+"/"+unconfirmed.realmGet$suffix());
    unconfirmed.realmSet$key(key);
  }

  public void setDataSources(DataEntry unconfirmed, EnumSet<AppModule> dataSources) {
    Realm.Transaction transaction = (Realm realm) -> {
      // Replaces the whole bitfield, so callers must pass the complete set, not just the source
      // that changed.
      unconfirmed.realmSet$priority(AppModule.toFlags(dataSources));
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    } else {
      realm.executeTransaction(transaction);
    }
  }

  private void addDataSource(DataEntry unconfirmed, AppModule dataSource) {
    if (unconfirmed == null || dataSource == null) return;
    // Read-modify-write of the full set; adding a source twice leaves the bits unchanged.
    EnumSet<AppModule> sources = getDataSources(unconfirmed);
    sources.add(dataSource);
    setDataSources(unconfirmed, sources);
  }

  private void removeDataSource(DataEntry unconfirmed, AppModule dataSource) {
    if (unconfirmed == null || dataSource == null) return;
    EnumSet<AppModule> sources = getDataSources(unconfirmed);
    sources.remove(dataSource);
    setDataSources(unconfirmed, sources);
  }

  public EnumSet<AppModule> getDataSources(DataEntry unconfirmed) {
    return AppModule.fromFlags(unconfirmed.realmGet$priority());
  }

  public List<DataEntry> queryUnconfirmed(RealmQuery<DataEntry> realmQuery) {
    // Unconfirmed entries lose the current data source; those left without any source are returned.
    if (dataSource == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }

    // Filled from inside the transaction body; it stays empty when no entry loses its last source.
    List<DataEntry> unconfirmeds = new ArrayList<>();

    Realm.Transaction transaction = (Realm realm) -> {
      // Only unconfirmed entries among the query's matches are changed or deleted.
      RealmResults<DataEntry> results =
              realmQuery.equalTo("confirmed",false)
              .findAll();

      for (DataEntry u: results) {
        // Every unconfirmed match loses this handler's source; entries still tagged by another
        // source stay stored.
        removeDataSource(u, dataSource);
        EnumSet<AppModule> sources = getDataSources(u);
        if (sources.isEmpty()) {
          // keep an unmanaged copy, the managed object is deleted right after
          unconfirmeds.add(realm.copyFromRealm(u, 0));
          u.deleteFromRealm();
        }
      }
    };
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    } else {
      realm.executeTransaction(transaction);
    }

    // The list holds unmanaged copies, since their managed originals were deleted above.
    return unconfirmeds;
  }

  public List<DataEntry> getUnconfirmed() {
    RealmQuery<DataEntry> query = realm.where(DataEntry.class);
    return queryUnconfirmed(query);
  }

  private AppModule dataSource;
  private Realm realm;

  /**
   * True only when build() opened the realm itself; a realm passed through with() is left open for
   * its owner to close.
   */
  private boolean ownsRealm;

  private UnconfirmedDataHandler() {}

  @Override
  public void close() {
    if (ownsRealm) {
      realm.close();
    }
  }

  public static final class Builder implements ObjectBuilder<Builder, UnconfirmedDataHandler, Realm> {

    /**
     * All builder calls change this single handler, so calling build() twice returns the same
     * object.
     */
    private UnconfirmedDataHandler handler;

    private Builder() {
      handler = new UnconfirmedDataHandler();
    }

    public Builder withDataSource(AppModule dataSource) {
      handler.dataSource = dataSource;
      return this;
    }

    @Override
    public Builder setRealm(Realm realm) {
      handler.realm = realm;
      return this;
    }

    @Override
    public UnconfirmedDataHandler build() {
      if (handler.realm == null) {
        handler.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        handler.ownsRealm = true;
      }

      return handler;
    }
  }

  public static Builder builder() {
    return new Builder();
  }

}
