/*
 * Writes and reconciles stand bindings in Realm for one data source: each binding's sources are
 * packed into sortOrder, and confirmed marks rows written in the current load. findUnconfirmed
 * strips this source from unconfirmed rows and deletes those left with none. saveAll also fills in
 * a missing bindingId and inserts in bulk without returning managed copies. removeInvalid deletes
 * bindings that lack an exhibitor or a stand. Every write joins the caller's open transaction if
 * there is one, else runs in its own.
 */
package app.data2;

import android.util.Log;

import core.AppModule;

import core.Closeable2;

import core.ObjectBuilder;

import util.IdHasher;

import app.error.DataSourceException;

import app2.App;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class StandBindingManager implements
    Closeable2 {

  private Realm realm;
  /**
   * True only when build opened the Realm, so close never closes a Realm the caller supplied.
   */
  private boolean ownsRealm;
  private AppModule dataSource;

  /**
   * A missing bindingId is generated first, which needs exhibitor and stand set. The method then
   * throws only when neither the manager nor the row names a source.
   */
  private void initializeAll(Collection<StandBinding> output) {
    for (StandBinding item : output) {

      // complete bindingId
      if (item.getBindingId() == null)
      generateId(item);
      // complete dataSources
      if (dataSource == null && (getDataSources(item).isEmpty())) {
        throw new DataSourceException( "there is no data source specified for the given StandBinding: "
        + item.getId());
      }
      addDataSource(item, dataSource);
      item.setConfirmed(true);
    }
  }
  private void removeDataSource(StandBinding t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.remove(dataSource);
      setDataSources(t, dataSources);
    }
  }

  private void addDataSource(StandBinding t, AppModule dataSource) {
    if (t != null && dataSource != null) {
      EnumSet<AppModule> dataSources = getDataSources(t);
      dataSources.add(dataSource);
      setDataSources(t, dataSources);
    }
  }


  public static StandBindingManagerBuilder builder() {
    return new StandBindingManagerBuilder();
  }

  /**
   * Static because it needs only the Realm the transaction passes in. The query's conditions
   * combine into "exhibitor is null or stand is null". Each match is logged before the whole
   * result is deleted at once.
   */
  private static void removeInvalidEntries(Realm r) {
    final String K_DATA = "StandBinding";

    RealmQuery<StandBinding> query = r.where(StandBinding.class);
      // removeInvalidEntries - invalid relation clause
      query.isNull("exhibitor");
    // removeInvalidEntries - invalid relation clause
    query.or().isNull("stand");
    RealmResults<StandBinding> mapped = query.findAll();
    for (StandBinding it : mapped) {
      Log.w(K_DATA, "deleting invalid entry: " + it.getBindingId());
    }
    mapped.deleteAllFromRealm();
  }

  /**
   * With a manager for source A, a binding flagged {A, B} loses A and stays. One flagged {A} loses
   * its last source, is copied out unmanaged at depth 0 so its exhibitor, stand and items are not
   * copied, and is deleted.
   */
  private void collectUnconfirmed(RealmQuery<StandBinding> query, List<StandBinding> output, Realm r) {
    RealmResults<StandBinding> result = query.equalTo("confirmed", false).findAll();
    for (StandBinding item : result) {
      removeDataSource(item, dataSource);

      // save unconfirmed data, which is not loaded from other datasources
      if (getDataSources(item).isEmpty()) {
        output.add(r.copyFromRealm(item, 0));
        item.deleteFromRealm();
      }
    }
  }

  /**
   * insertOrUpdate writes the rows without returning managed objects, so saveAll returns nothing
   * and the input objects stay unmanaged.
   */
  private void saveEntries(Collection data, Realm r) {
    initializeAll(data);
    r.insertOrUpdate(data);
  }

  private void confirmMatching(RealmQuery<StandBinding> query, boolean confirmed, Realm r) {
    RealmResults<StandBinding> res = query.findAll();
    for (StandBinding item : res) {
      if (dataSource != null) {
        if (!getDataSources(item).contains(dataSource)) {
          continue;
        }
      }
      item.setConfirmed(confirmed);
    }
  }

  private static void applyDataSources(StandBinding t, EnumSet<AppModule> dataSources, Realm r) {
    t.setSortOrder(AppModule.toFlags(dataSources));
  }

  /**
   * Null input is ignored; a failure inside a caller's open transaction propagates for that caller
   * to handle.
   */
  public void saveAll(Collection<StandBinding> data) {
    if (data == null) {
      return;
    }
    Realm.Transaction tr = r -> saveEntries(data, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void setConfirmedForAll(boolean confirmed) {
    setConfirmed(confirmed, realm.where(StandBinding.class));
  }

  public void setConfirmed(boolean confirmed, RealmQuery<StandBinding> query) {
    Realm.Transaction tr = r -> confirmMatching(query, confirmed, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void setDataSources(StandBinding t, EnumSet<AppModule> dataSources) {
    Realm.Transaction tr = r -> applyDataSources(t, dataSources, r);
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void removeInvalid() {
    Realm.Transaction tr = StandBindingManager::removeInvalidEntries;
    if (realm.isInTransaction()) {
      tr.execute(realm);
    } else {
      realm.executeTransaction(tr);
    }
  }

  public void generateId(StandBinding stand) {
    // Joins the exhibitor id and then the stand id before hashing, so ids "e1" and "s7" hash
    // "e1s7" and the id depends only on that pair.
    stand.setBindingId(IdHasher.hash(stand.getExhibitor().getId() + stand.getStand().getId()));
  }

  public EnumSet<AppModule> getDataSources(StandBinding t) {
    // Decodes sortOrder back into AppModule values; addDataSource and removeDataSource edit this
    // set and write it back through setDataSources.
    return AppModule.fromFlags(t.getSortOrder());
  }

  public List<StandBinding> findUnconfirmed() {
    RealmQuery<StandBinding> query = realm.where(StandBinding.class);
    return handleUnconfirmed(query);
  }

  public List<StandBinding> handleUnconfirmed(RealmQuery<StandBinding> query) {
    if (dataSource == null) {
      // A source is required because collectUnconfirmed removes exactly this source before
      // deciding whether to delete a row.
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    final List<StandBinding> result = new ArrayList<>();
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

  private StandBindingManager() {
  }

  public static final class StandBindingManagerBuilder implements
      ObjectBuilder<StandBindingManagerBuilder, StandBindingManager, Realm> {

    private StandBindingManager manager = new StandBindingManager();

    @Override
    public StandBindingManager build() {
      if (manager.realm == null) {
        // Opens the configured Realm only if setRealm was not called, and marks it owned so close
        // releases it.
        manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        manager.ownsRealm = true;
      }
      return manager;
    }

    public StandBindingManagerBuilder setDataSource(AppModule dataSource) {
      manager.dataSource = dataSource;
      return this;
    }

    @Override
    public StandBindingManagerBuilder setRealm(Realm realm) {
      manager.realm = realm;
      return this;
    }

    private StandBindingManagerBuilder() {
    }
  }
}
