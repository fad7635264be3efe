/*
 * Writes and reconciles halls in Realm for one data source, packing each hall's AppModule sources
 * into sortOrder and using confirmed to mark rows seen in the current load. A pass can call
 * setConfirmedForAll(false), then saveAll, which adds the source and confirms what it writes, then
 * findUnconfirmed, which drops the source from rows still unconfirmed and deletes and returns
 * those left with none. Every write joins the caller's open transaction if there is one, else runs
 * in its own.
 */
package app.data2;

import core.AppModule;

import core.Closeable2;

import core.ObjectBuilder;

import app.error.DataSourceException;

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

public final class HallManager implements
    Closeable2 {

  private Realm realm;
  /**
   * True only when build opened the Realm, so close never closes a Realm the caller supplied.
   */
  private boolean ownsRealm;
  /**
   * May be null, except for handleUnconfirmed; saves then need rows that already carry sources.
   */
  private AppModule dataSource;

  /**
   * Runs inside a transaction. With a manager for source A, a row flagged {A, B} keeps B and
   * stays, while a row flagged {A} is left with none, is copied out unmanaged at depth 0 so its
   * links are not followed, and is deleted.
   */
  private void collectUnconfirmed(RealmQuery<Hall> query, List<Hall> output, Realm r) {
    RealmResults<Hall> result = query.equalTo("confirmed", false).findAll();
    for (Hall item : result) {
      removeDataSource(item, dataSource);

      // save unconfirmed data, which is not loaded from other datasources
      if (getDataSources(item).isEmpty()) {
        output.add(r.copyFromRealm(item, 0));
        item.deleteFromRealm();
      }
    }
  }

  /**
   * With no data source every matched row changes; otherwise rows not flagged with this source are
   * skipped.
   */
  private void confirmMatching(RealmQuery<Hall> query, boolean confirmed, Realm r) {
    RealmResults<Hall> res = query.findAll();
    for (Hall item : res) {
      if (dataSource != null) {
        if (!getDataSources(item).contains(dataSource)) {
          continue;
        }
      }
      item.setConfirmed(confirmed);
    }
  }

  private static void applyDataSources(Hall t, EnumSet<AppModule> dataSources, Realm r) {
    t.setSortOrder(AppModule.toFlags(dataSources));
  }

  /**
   * Throws only when neither the manager nor the row names a source; with a null manager source
   * the row's flags stay unchanged, since addDataSource ignores null.
   */
  private void confirmEntries(Collection<Hall> t) {
    for (Hall it : t) {
      if (dataSource == null && (getDataSources(it).isEmpty())) {
        throw new DataSourceException( "there is no data source specified for the given Hall: " + it.getId());
      }
      addDataSource(it, dataSource);
      it.setConfirmed(true);
    }
  }

  private void removeDataSource(Hall t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.remove(dataSource);
      setDataSources(t, dataSources);
    }
  }

  private void addDataSource(Hall t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.add(dataSource);
      setDataSources(t, dataSources);
    }
  }

  public static HallManagerBuilder builder() {
    return new HallManagerBuilder();
  }

  public void setDataSources(Hall t, EnumSet<AppModule> dataSources) {
    // Checking for an open transaction lets this run inside collectUnconfirmed or saveAll, where
    // Realm would refuse to begin a nested transaction.
    Realm.Transaction tr = r -> applyDataSources(t, dataSources, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public EnumSet<AppModule> getDataSources(Hall t) {
    return AppModule.fromFlags(t.getSortOrder());
  }

  public List<Hall> findUnconfirmed() {
    RealmQuery<Hall> query = realm.where(Hall.class);
    return handleUnconfirmed(query);
  }

  /**
   * Callers may narrow the query first; collectUnconfirmed adds the confirmed == false condition
   * to it.
   */
  public List<Hall> handleUnconfirmed(RealmQuery<Hall> query) {
    if (dataSource == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<Hall> result = new ArrayList<>();
    Realm.Transaction tr = r -> collectUnconfirmed(query, result, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
    return result;
  }

  @Override
  public void close() {
    if (ownsRealm) {
      realm.close();
    }
  }

  @Contract("null -> null")
  public List<Hall> saveAll(Collection<Hall> data) {
    if (data == null) {
      return null;
    }

    // Records whether this call began the transaction, so it commits or cancels only its own and
    // leaves an outer one to its owner.
    boolean transactionStarted = false;
    if (!realm.isInTransaction()) {
      realm.beginTransaction();
      transactionStarted = true;
    }
    try {
      confirmEntries(data);
      // Rows are flagged and confirmed before the copy, so the stored versions carry both.
      List<Hall> res = realm.copyToRealmOrUpdate(data);
      if (transactionStarted) {
        realm.commitTransaction();
      }
      return res;
    } catch (Throwable e) {
      // Any failure cancels the transaction begun here and is then rethrown unchanged.
      if (transactionStarted && realm.isInTransaction()) {
        realm.cancelTransaction();
      }
      throw e;
    }
  }

  @Contract("null -> null")
  public Hall save(Hall data) {
    if (data == null) {
      return null;
    }
    List<Hall> res = saveAll(Collections.singleton(data));
    if (res != null && !res.isEmpty()) {
      return res.get(0);
    } else {
      return null;
    }
  }

  public void setConfirmedForAll(boolean confirmed) {
    setConfirmed(confirmed, realm.where(Hall.class));
  }

  public void setConfirmed(boolean confirmed, RealmQuery<Hall> query) {
    Realm.Transaction tr = r -> confirmMatching(query, confirmed, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  private HallManager() {
  }

  public static final class HallManagerBuilder implements
      ObjectBuilder<HallManagerBuilder, HallManager, Realm> {

    private HallManager manager = new HallManager();

    @Override
    public HallManager build() {
      if (manager.realm == null) {
        // Opens the configured Realm only when setRealm was not called, and takes ownership of
        // closing it; the builder keeps a single manager, so every build returns that same
        // instance.
        manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        manager.ownsRealm = true;
      }
      return manager;
    }

    public HallManagerBuilder setDataSource(AppModule dataSource) {
      manager.dataSource = dataSource;
      return this;
    }

    @Override
    public HallManagerBuilder setRealm(Realm realm) {
      manager.realm = realm;
      return this;
    }

    private HallManagerBuilder() {
    }
  }
}
