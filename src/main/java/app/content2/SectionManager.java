/*
 * Saves, confirms and prunes Sections for one data source. It works on a realm given by the caller
 * or on a default realm it opens and owns. saveSections gives each section without an id one
 * hashed from its parent page's id and position, adds the source to its flags and confirms it,
 * then writes them with insertOrUpdate. Calling setAllConfirmed(false) before a save and
 * getUnconfirmed after it removes this source from sections that were not saved again. Sections
 * left with no source are deleted and returned. deleteInvalidEntries removes sections that have no
 * parent page.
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
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the confirmed flag and the source set of Sections in step for one data source. Every write
 * checks isInTransaction: if it is true, the body runs directly on this realm; otherwise the transaction is
 * passed to executeTransaction.
 */
public final class SectionManager implements Closeable2 {
    private Realm realm;
    /**
     * Set only when build opened the default realm; close closes the realm only then.
     */
    private boolean ownsRealm;
    /**
     * May be null. Saves then need sections that already list a source, and queryUnconfirmed
     * throws.
     */
    private AppModule dataSource;

    private SectionManager() {
    }

    private void removeSource(Section section, AppModule appModule) {
        if (section == null || appModule == null) {
            return;
        }

        // The flags are stored as an int, so the edited set is written back through setSources.
        final EnumSet<AppModule> sources = this.getSources(section);
        sources.remove(appModule);
        setSources(section, sources);
    }

    private void addSource(Section section, AppModule appModule) {
        if (section == null || appModule == null) {
            return;
        }

        final EnumSet<AppModule> sources = this.getSources(section);
        sources.add(appModule);
        setSources(section, sources);
    }

    public void saveSection(Section section) {
        this.saveSections(Collections.singleton(section));
    }

    public static SectionManagerBuilder builder() {
        return new SectionManagerBuilder();
    }

    /**
     * The loop only logs. Each id is written before deleteAllFromRealm() is called once on the whole result.
     */
    private static void deleteInvalidEntriesInTransaction(Realm realmToWrite) {
        RealmQuery<Section> realmQuery = realmToWrite.where(Section.class);
        // In Realm a link to a deleted object reads as null, so this also matches sections whose
        // page was deleted.
        realmQuery.isNull("parentDetailPage");
        RealmResults<Section> realmResults = realmQuery.findAll();
        Iterator<Section> it = realmResults.iterator();
        while (it.hasNext()) {
            Section section = it.next();
            Log.w("Section", "deleting invalid entry: " + section.realmGet$sectionId());
        }
        // Deletes every match in a single call once the loop has finished, so the results are not
        // changed while they are being iterated.
        realmResults.deleteAllFromRealm();
    }

    /**
     * Removes this data source from each unconfirmed section. A section with no source left is
     * returned as a copy and then passed to deleteFromRealm. Others keep their remaining sources.
     */
    private void collectUnconfirmed(RealmQuery<Section> realmQuery, List<Section> toReturn, Realm inRealm) {
        // Only unconfirmed sections are visited; confirmed ones keep this source.
        RealmResults<Section> realmResults = realmQuery.equalTo("confirmed", false).findAll();
        for (Section section : realmResults) {
            // Example with A as the data source: a section held by {A, B} keeps {B} and stays,
            // while one held by {A} alone ends empty and is copied, then deleted.
            this.removeSource(section, dataSource);
            if (this.getSources(section).isEmpty()) {
                // Depth 0 copies only the section's own fields, not its parent or its parts. The
                // copy is made before deleteFromRealm runs.
                toReturn.add(inRealm.copyFromRealm(section, 0));
                section.deleteFromRealm();
            }
        }
    }

    private void prepareSections(Collection<Section> sections) {
        for (Section section : sections) {
            // Only a missing id is assigned; assignId requires the parent to be set.
            if (section.realmGet$sectionId() == null) {
                this.assignId(section);
            }
            // A section with no data source and no listed source aborts the save. If saveSections
            // opened the transaction itself, executeTransaction cancels the writes already made.
            if (dataSource == null && this.getSources(section).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Section: " + section.getId());
            }
            // A null dataSource makes addSource return at once, keeping the section's existing
            // sources.
            this.addSource(section, dataSource);
            section.realmSet$confirmed(true);
        }
    }

    private void writeSections(Collection sections, Realm inRealm) {
        this.prepareSections(sections);
        // Runs after prepareSections so that the ids, source flags and confirmed flags are written
        // in the same call.
        inRealm.insertOrUpdate(sections);
    }

    private void updateConfirmed(RealmQuery realmQuery, boolean confirmed, Realm inRealm) {
        RealmResults<Section> realmResults = realmQuery.findAll();
        for (Section section : realmResults) {
            // With a data source, sections not listing it are skipped; without one, every section
            // in the query is changed.
            if (dataSource != null && !this.getSources(section).contains(dataSource)) {
                continue;
            }
            section.realmSet$confirmed(confirmed);
        }
    }

    private static void applySources(Section section, EnumSet appModules, Realm inRealm) {
        section.realmSet$sourceFlags(AppModule.toFlags(appModules));
    }

    public void saveSections(Collection<Section> sections) {
        if (sections == null) {
            return;
        }
        Realm.Transaction transaction = inRealm -> {
            this.writeSections(sections, inRealm);
        };
        // When a transaction is already open the body runs directly, so a call made inside another
        // write does not start a second one.
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * sets the confirmed flag on all stored sections of the current data source
     * (or on all of them, if no data source is set)
     */
    public void setAllConfirmed(boolean moduleSource) {
        // The moduleSource argument is the value written to the confirmed flag.
        this.setConfirmed(moduleSource, this.realm.where(Section.class));
    }

    public void setConfirmed(boolean moduleSource, RealmQuery<Section> realmQuery) {
        Realm.Transaction transaction = inRealm -> {
            SectionManager.this.updateConfirmed(realmQuery, moduleSource, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void setSources(Section section, EnumSet<AppModule> appModules) {
        Realm.Transaction transaction = inRealm -> {
            SectionManager.applySources(section, appModules, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    /**
     * delete all Sections with null or invalid reference for parentDetailPage
     */
    public void deleteInvalidEntries() {
        Realm.Transaction transaction = inRealm -> {
            SectionManager.deleteInvalidEntriesInTransaction(inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
    }

    public void assignId(Section section) {
        // Throws NullPointerException when the section has no parent. Example: parent id "p1" and
        // position 3 give the hash input "p13".
        section.realmSet$sectionId(IdHasher.hash(section.realmGet$parentDetailPage().getId() + section.realmGet$position()));
    }

    public EnumSet<AppModule> getSources(Section section) {
        return AppModule.fromFlags(section.realmGet$sourceFlags());
    }

    public List<Section> getUnconfirmed() {
        return this.queryUnconfirmed(this.realm.where(Section.class));
    }

    public List<Section> queryUnconfirmed(RealmQuery<Section> realmQuery) {
        // Checked before the transaction starts, so nothing changes when it throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        List<Section> collected = new ArrayList<Section>();
        Realm.Transaction transaction = inRealm -> {
            SectionManager.this.collectUnconfirmed(realmQuery, collected, inRealm);
        };
        if (this.realm.isInTransaction()) {
            transaction.execute(this.realm);
        } else {
            this.realm.executeTransaction(transaction);
        }
        // Filled during the transaction with detached copies of the deleted sections only.
        return collected;
    }

    @Override
    public void close() {
        if (ownsRealm) {
            // A realm supplied through setRealm is left open for its owner.
            this.realm.close();
        }
    }

    /**
     * Configures a single manager in place; each build call returns that same instance.
     */
    public static final class SectionManagerBuilder implements ObjectBuilder<SectionManagerBuilder, SectionManager, Realm> {

        private SectionManager manager;

        private SectionManagerBuilder() {
            this.manager = new SectionManager();
        }

        @Override
        public SectionManager build() {
            // if no realm is set take default one
            if (manager.realm == null) {
                // The manager owns this realm from now on and closes it in close.
                manager.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                manager.ownsRealm = true;
            }

            return manager;
        }

        public SectionManagerBuilder setDataSource(AppModule dataSource) {
            this.manager.dataSource = dataSource;
            return this;
        }

        @Override
        public SectionManagerBuilder setRealm(Realm realm) {
            this.manager.realm = realm;
            return this;
        }

    }

}
