/*
 * Writes and reconciles stands in Realm for one data source, packing each stand's AppModule
 * sources into sortOrder and using confirmed to tell rows seen in the current load from stale
 * ones. saveAll confirms and flags its input before copying it in. findUnconfirmed strips this
 * source from unconfirmed stands and deletes and returns those with none left, and removeInvalid
 * deletes stands that have no hall. findByRealmId also confirms the stand it finds. Writes join an
 * open transaction or start their own.
 */
package app.data2;

import android.util.Log;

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
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class StandManager implements
    Closeable2 {

  private Realm realm;
  private boolean ownsRealm;
  private AppModule dataSource;

  /**
   * Throws only if neither the manager nor the stand names a source; a null manager source leaves
   * the stand's flags as they are.
   */
  private void initializeAll(Collection<Stand> output) {
    for (Stand item : output) {

      // complete dataSources
      if (dataSource == null && (getDataSources(item).isEmpty())) {
        throw new DataSourceException( "there is no data source specified for the given Stand: "
        + item.getId());
      }
      addDataSource(item, dataSource);
      item.setConfirmed(true);
    }
  }
  private void removeDataSource(Stand t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.remove(dataSource);
      setDataSources(t, dataSources);
    }
  }

  /**
   * Lets a single-row confirm run either inside a caller's transaction or in a transaction of its
   * own.
   */
  private void confirmEntry(Stand t, boolean confirmed) {
    Realm.Transaction tr = r -> applyConfirmation(t, confirmed, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  private void addDataSource(Stand t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.add(dataSource);
      setDataSources(t, dataSources);
    }
  }


  public static StandManagerBuilder builder() {
    return new StandManagerBuilder();
  }

  /**
   * Deletes every stand whose hall is null, first logging each id under the tag "Stand".
   */
  private static void removeInvalidEntries(Realm r) {
    final String K_DATA = "Stand";

    RealmQuery<Stand> query = r.where(Stand.class);
      // removeInvalidEntries - invalid relation clause
      query.isNull("hall");
    RealmResults<Stand> mapped = query.findAll();
    for (Stand it : mapped) {
      Log.w(K_DATA, "deleting invalid entry: " + it.getStandId());
    }
    mapped.deleteAllFromRealm();
  }

  /**
   * With a manager for source A, a stand flagged {A, B} keeps B. One flagged {A} is copied out
   * unmanaged at depth 0, without its hall or bindings, and deleted. Those copies are returned.
   */
  private void collectUnconfirmed(RealmQuery<Stand> query, List<Stand> output, Realm r) {
    RealmResults<Stand> result = query.equalTo("confirmed", false).findAll();
    for (Stand item : result) {
      removeDataSource(item, dataSource);

      // save unconfirmed data, which is not loaded from other datasources
      if (getDataSources(item).isEmpty()) {
        output.add(r.copyFromRealm(item, 0));
        item.deleteFromRealm();
      }
    }
  }

  private static void applyConfirmation(Stand it, boolean confirmed, Realm realm) {
    it.setConfirmed(confirmed);
  }

  /**
   * With a data source set, stands not flagged with it keep their confirmed value.
   */
  private void confirmMatching(RealmQuery<Stand> query, boolean confirmed, Realm r) {
    RealmResults<Stand> res = query.findAll();
    for (Stand item : res) {
      if (dataSource != null) {
        if (!getDataSources(item).contains(dataSource)) {
          continue;
        }
      }
      item.setConfirmed(confirmed);
    }
  }

  private static void applyDataSources(Stand t, EnumSet<AppModule> dataSources, Realm r) {
    t.setSortOrder(AppModule.toFlags(dataSources));
  }

  /**
   * A lookup that also writes: a found stand is marked confirmed, so findUnconfirmed will not
   * treat it as stale unless it is reset again. Returns null when no stand has that realmId.
   */
  public Stand findByRealmId(final String realmId) {
    Stand result = realm.where(Stand.class).equalTo("realmId", realmId).findFirst();
    if (result != null) {
      confirmEntry(result, true);
    }
    return result;
  }

  public void setConfirmedForAll(boolean confirmed) {
    setConfirmed(confirmed, realm.where(Stand.class));
  }

  public void setConfirmed(boolean confirmed, RealmQuery<Stand> query) {
    Realm.Transaction tr = r -> confirmMatching(query, confirmed, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void setDataSources(Stand t, EnumSet<AppModule> dataSources) {
    Realm.Transaction tr = r -> applyDataSources(t, dataSources, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void removeInvalid() {
    Realm.Transaction tr = StandManager::removeInvalidEntries;
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public EnumSet<AppModule> getDataSources(Stand t) {
    return AppModule.fromFlags(t.getSortOrder());
  }

  public List<Stand> findUnconfirmed() {
    RealmQuery<Stand> query = realm.where(Stand.class);
    return handleUnconfirmed(query);
  }

  public List<Stand> handleUnconfirmed(RealmQuery<Stand> query) {
    // Required because collectUnconfirmed removes exactly this source before deciding whether a
    // stand is deleted.
    if (dataSource == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<Stand> result = new ArrayList<>();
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
    // A Realm handed in through setRealm is left open for its owner.
    if (ownsRealm) {
      realm.close();
    }
  }

  @Contract("null -> null")
  public List<Stand> saveAll(Collection<Stand> data) {
    if (data == null) {
      return null;
    }

    // Tracks whether this call began the transaction, so it commits or cancels only its own and
    // leaves an outer transaction to its owner.
    boolean transactionStarted = false;
    if (!realm.isInTransaction()) {
      realm.beginTransaction();
      transactionStarted = true;
    }
    try {
      initializeAll(data);
      // Stands are flagged and confirmed before the copy, so both the stored rows and the returned
      // managed copies carry both changes.
      List<Stand> res = realm.copyToRealmOrUpdate(data);
      if (transactionStarted) {
        realm.commitTransaction();
      }
      return res;
    } catch (Throwable e) {
      if (transactionStarted && realm.isInTransaction()) {
        realm.cancelTransaction();
      }
      throw e;
    }
  }

  private StandManager() {
  }

  public static final class StandManagerBuilder implements
      ObjectBuilder<StandManagerBuilder, StandManager, Realm> {

    private StandManager manager = new StandManager();

    @Override
    public StandManager build() {
      if (manager.realm == null) {
        // Opens the configured Realm only when none was set; the builder keeps a single manager,
        // so every build returns that same instance.
        manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        manager.ownsRealm = true;
      }
      return manager;
    }

    public StandManagerBuilder setDataSource(AppModule dataSource) {
      manager.dataSource = dataSource;
      return this;
    }

    @Override
    public StandManagerBuilder setRealm(Realm realm) {
      manager.realm = realm;
      return this;
    }

    private StandManagerBuilder() {
    }
  }
}
