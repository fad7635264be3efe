package app.localfile;

import app2.App;
import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import util.IdHasher;
import app.error.DataSourceException;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * A helper to manage import state of {@code LocalFileSummary} objects. Helps to detect and
 * manage removed entries from the data source.
 */
public final class UnconfirmedDataHandler implements Closeable2 {

  private Realm realm;
  private boolean ownsRealm;
  private AppModule dataSource;

  /**
   * Use this method to store the given data and assign a data source code.
   *
   * @param remoteFiles The collection of new or updated remote files to save.
   */
  public void saveFiles(Collection<LocalFileSummary> remoteFiles) {

    if (remoteFiles == null) {
      // nothing to save
      return;
    }

    Realm.Transaction transaction = r -> prepareAndSave(remoteFiles, r);
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    }
    else {
      realm.executeTransaction(transaction);
    }
  }

  private void prepareAndSave(Collection remoteFiles, Realm r) {
    prepareFiles(remoteFiles);
    // save the remote files
    r.insertOrUpdate(remoteFiles);
  }

  private void prepareFiles(Collection<LocalFileSummary> remoteFiles) {
    for (LocalFileSummary f : remoteFiles) {
      if (f.getUid() == null) {
        assignId(f);
      }
      if (dataSource == null && getSources(f).isEmpty()) {
        throw new DataSourceException("there is no data source specified for the given RemoteFile: " + f.getId());
      }
      addSource(f, dataSource);
      f.setConfirmed(true);
    }
  }

  /**
   * Removes the data source from the sources of the remote file.
   *
   * @param f   the file to remove the source for
   * @param src the source to remove
   */
  private void removeSource(LocalFileSummary f, AppModule src) {
    if (f == null || src == null) {
      return;
    }

    EnumSet<AppModule> sources = getSources(f);
    sources.remove(src);
    setSources(f, sources);
  }

  /**
   * Adds the data source to the sources of the remote file.
   *
   * @param f   the file to add the source for
   * @param src the source to add
   */
  private void addSource(LocalFileSummary f, AppModule src) {
    if (f == null || src == null) {
      return;
    }

    EnumSet<AppModule> sources = getSources(f);
    sources.add(src);
    setSources(f, sources);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the confirmed flag of all items.
   *
   * @param value The new state to set for {@code LocalFileSummary.confirmed}
   */
  public void updateAllFlags(boolean value) {

    updateFlags(value, realm.where(LocalFileSummary.class));
  }

  /**
   * Sets the confirmed flag of the queried items that belong to the data source.
   *
   * @param value The new state to set for {@code LocalFileSummary.confirmed}
   * @param query The target items to be updated
   */
  public void updateFlags(final boolean value, final RealmQuery<LocalFileSummary> query) {

    Realm.Transaction transaction = r -> applyFlagToQuery(query, value, r);
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    }
    else {
      realm.executeTransaction(transaction);
    }
  }

  /**
   * Sets the confirmed flag of the given items.
   *
   * @param value The new state to set for {@code LocalFileSummary.confirmed}
   * @param files file items to update flag
   */
  public void updateFlagsFor(final boolean value, final Collection<LocalFileSummary> files) {

    Realm.Transaction transaction = r -> applyFlagToAll(files, value, r);
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    }
    else {
      realm.executeTransaction(transaction);
    }
  }

  private static void applyFlagToAll(Collection<LocalFileSummary> fs, boolean value, Realm r) {
    for (LocalFileSummary f : fs) {
      f.setConfirmed(value);
    }
  }

  private void applyFlagToQuery(RealmQuery<LocalFileSummary> files, boolean value, Realm r) {
    for (LocalFileSummary f : files.findAll()) {
      if (dataSource != null && !getSources(f).contains(dataSource)) {
        continue;
      }
      f.setConfirmed(value);
    }
  }

  public void setSources(final LocalFileSummary re, final EnumSet<AppModule> sources) {
    Realm.Transaction t = r -> applySources(re, sources, r);
    if (realm.isInTransaction()) {
      t.execute(realm);
    }
    else {
      realm.executeTransaction(t);
    }
  }

  private static void applySources(LocalFileSummary re, EnumSet sources, Realm r) {
    re.setDataSources(AppModule.toFlags(sources));
  }

  public void assignId(final LocalFileSummary re) {

    re.setUid(IdHasher.hash("" + re.getUidSource()));
  }

  public EnumSet<AppModule> getSources(final LocalFileSummary re) {
    return AppModule.fromFlags(re.getDataSources());
  }

  /**
   * Removes the data source from all unconfirmed items and deletes the items left without any
   * data source.
   *
   * @return List of the deleted unconfirmed items
   */
  public List<LocalFileSummary> getUnconfirmed() {

    return findUnconfirmed(realm.where(LocalFileSummary.class));
  }

  public List<LocalFileSummary> findUnconfirmed(RealmQuery<LocalFileSummary> query) {

    if (null == dataSource) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }

    final List<LocalFileSummary> unconfirmed = new ArrayList<>();
    Realm.Transaction t = r -> collectUnconfirmed(query, unconfirmed, r);
    if (realm.isInTransaction()) {
      t.execute(realm);
    }
    else {
      realm.executeTransaction(t);
    }
    return unconfirmed;
  }

  private void collectUnconfirmed(RealmQuery<LocalFileSummary> query, final List<LocalFileSummary> unconfirmed, Realm r) {

    for (LocalFileSummary f : query.equalTo("confirmed", false).findAll()) {
      removeSource(f, dataSource);
      if (getSources(f).isEmpty()) {
        unconfirmed.add(r.copyFromRealm(f, 0));
        f.deleteFromRealm();
      }
    }
  }

  @Override
  public void close() {
    if (ownsRealm) {
      realm.close();
    }
  }

  private UnconfirmedDataHandler() {
  }

  public static final class Builder implements ObjectBuilder<Builder, UnconfirmedDataHandler, Realm> {

    private UnconfirmedDataHandler target;

    @Override
    public UnconfirmedDataHandler build() {

      if (target.realm == null) {
        target.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        target.ownsRealm = true;
      }

      return target;
    }

    public Builder setDataSource(AppModule dataSource) {
      this.target.dataSource = dataSource;
      return this;
    }

    @Override
    public Builder setRealm(Realm realm) {
      this.target.realm = realm;
      return this;
    }

    private Builder() {
      this.target = new UnconfirmedDataHandler();
    }
  }
}
