/*
 * Stores LocalFile records in Realm for one data source and tracks which data sources claim each
 * file. Before insertOrUpdate writes a file, saving gives it a path-based id, keeps any stored
 * modification time, adds the manager's data source to its flags and marks it confirmed. The
 * setConfirmed methods set or clear the confirmed mark, and findById and saving set it again.
 * findUnconfirmedByQuery then takes the files still unconfirmed, removes this source's flag from
 * them, and deletes the ones no source claims. Every write goes through a helper that joins an
 * open transaction instead of starting a new one. Instances come only from the builder.
 */
package app.localfile;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import util.IdHasher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class LocalFileManager implements Closeable2 {

    /**
     * This data source is added to the flags of every saved file and removed from unconfirmed
     * ones. When it is null, saving relies on flags already set on the file, and
     * findUnconfirmedByQuery refuses to run.
     */
    private AppModule dataSource;
    private Realm realm;
    /**
     * True only when build opened the realm itself. Only then does close close it; a realm passed
     * to setRealm stays open for its caller.
     */
    private boolean ownsRealm;

    private LocalFileManager(){}

    public static LocalFileManagerBuilder builder() {
        return new LocalFileManagerBuilder();
    }

    public void save(LocalFile localFile){
        saveAll(Collections.singleton(localFile));
    }

    /**
     * A null collection is ignored. Realm does not allow nested transactions, so when one is
     * already open the work runs inside it; otherwise executeTransaction opens and commits a new
     * one.
     */
    public void saveAll(Collection<LocalFile> localFiles){
        if(localFiles == null) return;
        Realm.Transaction transaction = realm -> saveInTransaction(localFiles, realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    /**
     * saveFiles runs first so that ids, flags, confirmed and the kept modifiedAt are already on
     * the objects when insertOrUpdate writes them. A stored record with the same realmId is
     * replaced.
     */
    private void saveInTransaction(Collection localFiles, Realm realm){
        Collection<LocalFile> files = (Collection<LocalFile>) localFiles;
        saveFiles(files);
        realm.insertOrUpdate(files);
    }

    /**
     * Finding a file also marks it confirmed. That is a write, so it runs inside a transaction.
     */
    public LocalFile findById(String localFileId){
        LocalFile localFile = realm.where(LocalFile.class)
                .equalTo("realmId", localFileId)
                .findFirst();
        if(localFile != null){
            setConfirmedInTransaction(localFile, true);
        }
        return localFile;
    }

    private void setConfirmedInTransaction(final LocalFile localFile, final boolean confirme){
        Realm.Transaction transaction = realm -> applyConfirmedToFile(localFile, confirme, realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public void setAllConfirmed(boolean confirmed) {
        setConfirmedForQuery(confirmed, realm.where(LocalFile.class));
    }

    public void setConfirmedForQuery(boolean confirmed, RealmQuery<LocalFile> query){
        Realm.Transaction transaction = realm -> applyConfirmedToQuery(query, confirmed, realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public void setConfirmedForCollection(boolean confirmed, Collection<LocalFile> collection) {
        Realm.Transaction transaction = realm -> applyConfirmedToCollection(collection, confirmed,
                realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    public List<LocalFile> findAllUnconfirmed(){
        return findUnconfirmedByQuery(realm.where(LocalFile.class));
    }

    /**
     * Throws DataSourceException when there is no data source. The given query is narrowed to
     * confirmed == false, and the work runs in a transaction because it changes flags and deletes
     * records.
     */
    public List<LocalFile> findUnconfirmedByQuery(final RealmQuery<LocalFile> query){
        if(dataSource == null){
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<LocalFile> result = new ArrayList<>();
        Realm.Transaction transaction = realm -> collectUnconfirmed(query, result, realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
        return result;
    }

    /**
     * Example: the manager handles source A. An unconfirmed file flagged with A and B keeps B and
     * stays stored, and it is not returned. A file flagged with A alone is left with no flags, so
     * it is copied out and deleted.
     */
    private void collectUnconfirmed(RealmQuery query, List<LocalFile> result, Realm realm){
        RealmResults<LocalFile> localFiles = query.equalTo("confirmed", false).findAll();
        for(LocalFile localFile: localFiles){
            removeFlag(localFile, dataSource);
            // files no longer claimed by any data source are removed
            if(getFlags(localFile).isEmpty()) {
                // The detached copy (depth 0, so no linked objects) must be taken before
                // deleteFromRealm, because the managed object is invalid after deletion.
                result.add(realm.copyFromRealm(localFile, 0));
                localFile.deleteFromRealm();
            }
        }
    }

    @Override
    public void close() {
        // A realm supplied through the builder belongs to the caller and is not closed here.
        if(ownsRealm) realm.close();
    }

    private static void applyConfirmedToFile(LocalFile localFile, boolean confirmed, Realm
            ignored) {
        localFile.confirmed = confirmed;
    }

    private static void applyConfirmedToCollection(Collection collection, boolean confirmed, Realm ignored) {
        Collection<LocalFile> localFiles = (Collection<LocalFile>) collection;
        for(LocalFile localFile: localFiles) {
            localFile.confirmed = confirmed;
        }
    }

    /**
     * With a data source set, only matches whose flags contain it are changed, so one source does
     * not flip the confirmed mark of files it does not claim. Without a data source, every match
     * is changed.
     */
    private void applyConfirmedToQuery(RealmQuery query, boolean confirmed, Realm ignored) {
        RealmResults<LocalFile> files = query.findAll();
        for(LocalFile localFile: files){
            if(dataSource != null && !getFlags(localFile).contains(dataSource)) continue;
            localFile.confirmed = confirmed;
        }
    }

    private void saveFiles(Collection<LocalFile> localFiles) {
        for(LocalFile localFile: localFiles){
            // A file without an id gets one from its path before the stored record is looked up by
            // that id.
            if(localFile.realmId == null) {
                assignId(localFile);
            }
            // A file passes if this manager has a data source or the file's own flags name at
            // least one. Otherwise the save throws, and an exception inside executeTransaction
            // cancels that transaction.
            if(dataSource != null || !getFlags(localFile).isEmpty()) {
                LocalFile managedObject = realm.where(LocalFile.class)
                        .equalTo("realmId", localFile.realmId)
                        .findFirst();
                // When a record with this id is already stored, its modifiedAt overwrites the
                // incoming value, so re-saving keeps the stored time. A new file keeps its own
                // value.
                copyModifiedAt(managedObject, localFile);
                // Does nothing when the manager has no data source; the file's existing flags then
                // stay as they are.
                addFlag(localFile, dataSource);
                localFile.confirmed = true;
            } else {
                throw new DataSourceException("there is no data source specified for the given " +
                        "LocalFile: " + localFile.getId());
            }
        }
    }

    /**
     * The id is computed from the path alone. The + "" turns a null path into the text "null"
     * instead of passing null to IdHasher.
     */
    public void assignId(LocalFile localFile){
        localFile.realmId = IdHasher.hash(localFile.path + "");
    }

    private void copyModifiedAt(LocalFile existingFile, LocalFile newFile){
        if(existingFile != null && newFile != null){
            newFile.modifiedAt = existingFile.modifiedAt;
        }
    }

    /**
     * Packs the set into the int flags field through AppModule.toFlags. Called from saveFiles and
     * collectUnconfirmed, it joins their open transaction.
     */
    public void setFlags(LocalFile localFile, EnumSet<AppModule> flags){
        Realm.Transaction transaction = realm -> writeFlags(localFile, flags, realm);
        if(realm.isInTransaction()) transaction.execute(realm);
        else realm.executeTransaction(transaction);
    }

    private static void writeFlags(LocalFile localFile, EnumSet<AppModule> flags, Realm ignored){
        localFile.flags = AppModule.toFlags(flags);
    }

    public EnumSet<AppModule> getFlags(LocalFile localFile){
        return AppModule.fromFlags(localFile.flags);
    }

    private void addFlag(LocalFile localFile, AppModule flag){
        if(localFile != null && flag != null) {
            EnumSet<AppModule> flags = getFlags(localFile);
            flags.add(flag);
            setFlags(localFile, flags);
        }
    }

    private void removeFlag(LocalFile localFile, AppModule flag){
        if(localFile != null && flag != null) {
            EnumSet<AppModule> flags = getFlags(localFile);
            flags.remove(flag);
            setFlags(localFile, flags);
        }
    }

    /**
     * Every build call returns the same manager object that this builder created at construction;
     * withDataSource and setRealm write straight into its fields.
     */
    public static final class LocalFileManagerBuilder implements ObjectBuilder<LocalFileManagerBuilder, LocalFileManager, Realm> {

        private LocalFileManager manager = new LocalFileManager();

        private LocalFileManagerBuilder(){}

        public LocalFileManagerBuilder withDataSource(AppModule dataSource){
            manager.dataSource = dataSource;
            return this;
        }

        @Override
        public LocalFileManagerBuilder setRealm(Realm builder) {
            manager.realm = builder;
            return this;
        }

        @Override
        public LocalFileManager build() {
            // With no realm supplied, build opens one from the app's realm configuration and
            // records ownership, so the manager's close releases it.
            if(manager.realm == null) {
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }
            return manager;
        }

    }
}
