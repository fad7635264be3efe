/*
 * Saves, confirms and prunes SectionParts for one data source. It works on a realm supplied by the
 * caller or on a default realm it opens and owns. saveSectionParts hashes an id for each part
 * without one from its parent section's id and position, adds the source to the part's flags and
 * confirms it, then calls insertOrUpdate. Clearing confirmed with setAllConfirmed(false) before a
 * save and calling getUnconfirmed after it strips this source from parts that were not saved
 * again. Parts left with no source are deleted and returned. deleteInvalidEntries removes parts
 * without a parent section.
 */
package app.content2;

import android.util.Log;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import util.IdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the confirmed flag and the source set of SectionParts in step for one data source. Each
 * write checks isInTransaction: if it is true, the body runs on this realm directly; otherwise the transaction
 * goes to executeTransaction.
 */
public final class SectionPartManager implements Closeable2 {

    private Realm realm;
    /**
     * True only when build opened the default realm; only then does close close the realm.
     */
    private boolean ownsRealm;
    /**
     * May be null. Saves then require parts that already carry a source, and queryUnconfirmed
     * throws.
     */
    private AppModule dataSource;

    private SectionPartManager() {

    }

    private void removeSource(SectionPart sectionPart, AppModule appModule) {
        if (sectionPart == null || appModule == null) {
            return;
        }

        final EnumSet<AppModule> sources = this.getSources(sectionPart);
        sources.remove(appModule);
        // The part keeps its sources as int flags, so the edited set only counts once setSources
        // writes it.
        setSources(sectionPart, sources);
    }

    private void addSource(SectionPart sectionPart, AppModule appModule) {
        if (sectionPart == null || appModule == null) {
            return;
        }

        final EnumSet<AppModule> sources = this.getSources(sectionPart);
        sources.add(appModule);
        setSources(sectionPart, sources);
    }

    public static SectionPartManagerBuilder builder() {
        return new SectionPartManagerBuilder();
    }

    /**
     * The loop only logs. Every id is written before deleteAllFromRealm() is called once on the whole result.
     */
    private static void deleteInvalidEntriesInTransaction(Realm inRealm) {
        RealmQuery<SectionPart> realmQuery = inRealm.where(SectionPart.class);
        // In Realm a link to a deleted object reads as null, so parts whose section was deleted
        // match as well.
        realmQuery.isNull("parentSection");
        RealmResults<SectionPart> realmResults = realmQuery.findAll();
        Iterator<SectionPart> it = realmResults.iterator();
        while (it.hasNext()) {
            SectionPart part = it.next();
            Log.w("SectionPart", "deleting invalid entry: " + part.realmGet$partId());
        }
        // All matches are deleted in one call after the loop, so the results do not change while
        // they are iterated.
        realmResults.deleteAllFromRealm();
    }

    /**
     * Removes this data source from each unconfirmed part. Only parts left with no source are
     * returned as copies and then passed to deleteFromRealm. Parts still held by other sources stay, minus this
     * one.
     */
    private void collectUnconfirmed(RealmQuery<SectionPart> realmQuery, List<SectionPart> toReturn, Realm inRealm) {
        // Only parts whose confirmed flag is false are visited; confirmed parts keep this source.
        RealmResults<SectionPart> realmResults = realmQuery.equalTo("confirmed", false).findAll();
        for (SectionPart sectionPart : realmResults) {
            // Example with A as the data source: a part held by {A, B} keeps {B}, while one held
            // only by {A} becomes empty and is copied, then deleted.
            this.removeSource(sectionPart, dataSource);
            if (this.getSources(sectionPart).isEmpty()) {
                // Depth 0 copies only the part's own fields, so parentSection is not carried into
                // the copy. The copy is taken before deleteFromRealm runs.
                toReturn.add(inRealm.copyFromRealm(sectionPart, 0));
                sectionPart.deleteFromRealm();
            }
        }
    }

    private void prepareSectionParts(Collection<SectionPart> sectionParts) {
        for (SectionPart sectionPart : sectionParts) {
            // Only a missing id is assigned; assignId needs the parent section to be set.
            if (sectionPart.realmGet$partId() == null) {
                this.assignId(sectionPart);
            }
            // With neither a data source nor a listed source, the exception stops the save. When
            // this manager opened the transaction, executeTransaction cancels what was already
            // written.
            if (dataSource == null && this.getSources(sectionPart).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given SectionPart: " + sectionPart.getId());
            }
            // With a null dataSource, addSource returns at once and the part's existing sources
            // stay as they are.
            this.addSource(sectionPart, dataSource);
            sectionPart.realmSet$confirmed(true);
        }
    }

    private void writeSectionParts(Collection sectionParts, Realm inRealm) {
        this.prepareSectionParts(sectionParts);
        // Written only after preparation, so the stored parts carry their ids, source flags and
        // confirmed flag.
        inRealm.insertOrUpdate(sectionParts);
    }

    public void saveSectionParts(Collection<SectionPart> sectionParts) {
        if (sectionParts == null) {
            return;
        }
        Realm.Transaction transaction = inRealm -> {
            this.writeSectionParts(sectionParts, inRealm);
        };
        // Runs directly inside an already open transaction, so nested calls do not try to start a
        // second one.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    private void updateConfirmed(RealmQuery realmQuery, boolean confirmed, Realm inRealm) {
        RealmResults<SectionPart> realmResults = realmQuery.findAll();
        for (SectionPart sectionPart : realmResults) {
            // With a data source, parts that do not list it are skipped; with none, every part in
            // the query is changed.
            if (dataSource != null && !this.getSources(sectionPart).contains(dataSource)) {
                continue;
            }
            sectionPart.realmSet$confirmed(confirmed);
        }
    }

    private static void applySources(SectionPart sectionPart, EnumSet appModules, Realm inRealm) {
        sectionPart.realmSet$sourceFlags(AppModule.toFlags(appModules));
    }

    /**
     * sets the confirmed flag on all stored section parts of the current data source
     * (or on all of them, if no data source is set)
     */
    public void setAllConfirmed(boolean moduleSource) {
        // The moduleSource argument is the value written to confirmed.
        this.setConfirmed(moduleSource, this.realm.where(SectionPart.class));
    }

    public void setConfirmed(boolean moduleSource, RealmQuery<SectionPart> realmQuery) {
        Realm.Transaction transaction = inRealm -> {
            SectionPartManager.this.updateConfirmed(realmQuery, moduleSource, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void setSources(SectionPart sectionPart, EnumSet<AppModule> appModules) {
        Realm.Transaction transaction = inRealm -> {
            SectionPartManager.applySources(sectionPart, appModules, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * delete all SectionParts with null or invalid reference for parentSection
     */
    public void deleteInvalidEntries() {
        Realm.Transaction transaction = inRealm -> {
            SectionPartManager.deleteInvalidEntriesInTransaction(inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void assignId(SectionPart sectionPart) {
        // Throws NullPointerException when no parent section is set. Example: section id "s7" and
        // position 2 give the hash input "s72".
        sectionPart.realmSet$partId(IdHasher.hash(sectionPart.realmGet$parentSection().getId() + sectionPart.realmGet$position()));
    }

    public EnumSet<AppModule> getSources(SectionPart sectionPart) {
        return AppModule.fromFlags(sectionPart.realmGet$sourceFlags());
    }

    public List<SectionPart> getUnconfirmed() {
        return this.queryUnconfirmed(this.realm.where(SectionPart.class));
    }

    public List<SectionPart> queryUnconfirmed(RealmQuery<SectionPart> realmQuery) {
        // The check runs before any transaction, so nothing changes when it throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<SectionPart> collected = new ArrayList<SectionPart>();
        Realm.Transaction transaction = inRealm -> {
            SectionPartManager.this.collectUnconfirmed(realmQuery, collected, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
        // Holds only detached copies of the parts that were deleted, added while the transaction
        // ran.
        return collected;
    }

    @Override
    public void close() {
        if (ownsRealm) {
            // A realm given through setRealm is left open for its owner to close.
            this.realm.close();
        }
    }

    /**
     * Configures a single manager in place; every build call returns that same instance.
     */
    public static final class SectionPartManagerBuilder implements ObjectBuilder<SectionPartManagerBuilder, SectionPartManager, Realm> {

        private SectionPartManager manager;

        private SectionPartManagerBuilder() {
            this.manager = new SectionPartManager();
        }

        @Override
        public SectionPartManager build() {
            // if no realm is set take default one
            if (manager.realm == null) {
                // The manager owns this realm from here on and closes it in close.
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }

            return manager;
        }

        public SectionPartManagerBuilder setDataSource(AppModule dataSource) {
            this.manager.dataSource = dataSource;
            return this;
        }

        @Override
        public SectionPartManagerBuilder setRealm(Realm realm) {
            this.manager.realm = realm;
            return this;
        }

    }
}
