/*
 * Keeps SponsorMultiBindingContent records in Realm in step with one data source, an AppModule
 * that each record lists in its packed binding flags. saveContents tags incoming records with that
 * source, marks them confirmed and writes them. setConfirmed and setAllConfirmed flip the
 * confirmed flag on records the source owns, and handleUnconfirmedData drops the source from
 * unconfirmed records, then deletes and returns those no source owns any more. The methods fit a
 * sync round of setAllConfirmed(false), saveContents with fresh data, then getUnconfirmed. Each
 * write joins the caller's open transaction on the Realm or else runs in a transaction of its own.
 */
package app.sponsor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.error.DataSourceException;
import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;
import util.IdHasher;

import app2.App;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class SponsorMultiBindingContentRepository implements Closeable2
{
    private Realm               realm;
    /**
     * True only when Builder.build opened the Realm itself, so close() leaves a Realm passed in
     * through setRealm to its caller.
     */
    private boolean             closeRealm;
    /**
     * The source this repository acts for; null lets saves keep the flags records already carry
     * but makes handleUnconfirmedData throw.
     */
    private AppModule dataSourceId;

    private SponsorMultiBindingContentRepository()
    {

    }

    private void addBindingFlag(@NonNull app.sponsor.SponsorMultiBindingContent content,
                                AppModule srcId)
    {
        // A null source is a no-op, so with no data source the existing flags stay unchanged.
        if(content != null && srcId != null) {
            EnumSet<AppModule> currentFlags = this.getBindingFlags(content);
                                        currentFlags.add(srcId);
            this.saveBindingFlags(content,currentFlags);
        }
    }

    public static Builder builder() {
        return new SponsorMultiBindingContentRepository.Builder();
    }

    private void collectUnconfirmed(@NonNull RealmQuery<app.sponsor.SponsorMultiBindingContent> query,
                                    @NonNull List<app.sponsor.SponsorMultiBindingContent> collection,
                                    @NonNull Realm realm)
    {
        RealmResults<app.sponsor.SponsorMultiBindingContent> unconfirmed
                = query.equalTo("confirmed",Boolean.FALSE).findAll();
        // Example: an unconfirmed record flagged {A, B} with source A loses A, keeps B and stays
        // stored; only when the set ends up empty is the record copied and deleted.
        for (app.sponsor.SponsorMultiBindingContent sp : unconfirmed) {
            removeBindingFlag(sp,dataSourceId);
            EnumSet<AppModule> currentFlags = getBindingFlags(sp);
            if(currentFlags.isEmpty()) {
                // Depth 0 copies only the record's own fields into an unmanaged object; the copy
                // is taken before deleteFromRealm because the managed object is unusable after
                // deletion.
                app.sponsor.SponsorMultiBindingContent copy = realm
                        .copyFromRealm(sp, 0);
                collection.add(copy);
                sp.deleteFromRealm();
            }
        }
    }

    private void persistContents(@NonNull Collection<app.sponsor.SponsorMultiBindingContent> source, @NonNull Realm target)
    {
        // Preparing first means ids, flags and the confirmed state are set on the objects before
        // insertOrUpdate writes them.
        prepareContents(source);
        target.insertOrUpdate(source);
    }

    private void updateConfirmed(@NonNull RealmQuery<app.sponsor.SponsorMultiBindingContent> trgContents,
                                 boolean isConfirmed,
                                 @NonNull Realm realm)
    {
        RealmResults<app.sponsor.SponsorMultiBindingContent> pList = trgContents.findAll();
        for( app.sponsor.SponsorMultiBindingContent p : pList) {
            // With no source every matching record is changed; otherwise only records whose flags
            // include the source, so another source's records keep their state.
            if(dataSourceId == null || getBindingFlags(p).contains(dataSourceId)) {
                p.setConfirmed(isConfirmed);
            }
        }
    }

    private static void storeBindingFlags(@NonNull app.sponsor.SponsorMultiBindingContent realmObj,
                                   @NonNull EnumSet<AppModule> flags,
                                   @NonNull Realm realm)
    {
        realmObj.setBindingFlags(AppModule.toFlags(flags));
    }

    private void prepareContents(@NonNull Collection<app.sponsor.SponsorMultiBindingContent> contents)
    {
        for(app.sponsor.SponsorMultiBindingContent content : contents) {
            // Records without an id get one hashed from title plus description, e.g. title
            // "SponsorTabBar" and description "42_*" hash the string "SponsorTabBar42_*"; a null
            // part concatenates as "null".
            if(content.getRealmId() == null) {
                updateContentId(content);
            }
            EnumSet<AppModule> currentFlags = getBindingFlags(content);
            // Each saved record must end up with at least one source, either one already in its
            // flags or the repository's own; otherwise the whole save stops with a
            // DataSourceException.
            if(dataSourceId == null && currentFlags.isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given SponsorMultiBindingContent: " + content.getId());
            }
            addBindingFlag(content,dataSourceId);
            content.setConfirmed(true);
        }
    }

    private void removeBindingFlag(@NonNull app.sponsor.SponsorMultiBindingContent content,
                                   AppModule srcId)
    {
        if(content != null && srcId != null) {
            EnumSet<AppModule> currentFlags = this.getBindingFlags(content);
            currentFlags.remove(srcId);
            this.saveBindingFlags(content,currentFlags);
        }
    }

    public void setAllConfirmed(boolean confirmed)
    {
        setConfirmed(confirmed,realm.where(app.sponsor.SponsorMultiBindingContent.class));
    }

    public void setConfirmed(boolean confirmed,@NonNull RealmQuery<app.sponsor.SponsorMultiBindingContent> trgContents)
    {
        Realm.Transaction task = ( realm) -> updateConfirmed(trgContents,confirmed,realm);
        // Realm cannot begin a transaction while one is open, so inside one the task runs directly
        // and its changes commit with the caller's.
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public void saveBindingFlags(@NonNull app.sponsor.SponsorMultiBindingContent realmObj,
                                 @NonNull EnumSet<AppModule> flags)
    {
        Realm.Transaction task = (realm) -> storeBindingFlags(realmObj,flags,realm);
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public void updateContentId(@NonNull app.sponsor.SponsorMultiBindingContent content)
    {
        String idSrc = content.getTitle()+content.getDescription();
        String id = IdHasher.hash(idSrc);
        content.setRealmId(id);
    }

    public EnumSet<AppModule> getBindingFlags(@NonNull app.sponsor.SponsorMultiBindingContent obj)
    {
        int flags = obj.getBindingFlags();
        EnumSet<AppModule> rslt = AppModule.fromFlags(flags);
        return rslt;
    }

    public List<app.sponsor.SponsorMultiBindingContent> getUnconfirmed() {
        RealmQuery<SponsorMultiBindingContent> realmQuery = realm.where(app.sponsor.SponsorMultiBindingContent.class);
        return handleUnconfirmedData(realmQuery);
    }

    /**
     * collects all the unconfirmed Realm objects, removes them from Realm and returns them.
     * order of the returned collection is not defined
     */
    public List<app.sponsor.SponsorMultiBindingContent> handleUnconfirmedData(@NonNull RealmQuery<SponsorMultiBindingContent> query)
    {
        // Checked before any transaction starts, so nothing is modified when the source is
        // missing.
        if(dataSourceId == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<app.sponsor.SponsorMultiBindingContent> removed = new ArrayList<>();
        Realm.Transaction task = (realm) ->
        {
            collectUnconfirmed(query,removed,realm);
        };
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
        // When run within the caller's transaction, the deletions behind this list are committed
        // only when that transaction commits.
        return removed;
    }

    public void close()
    {
        if(closeRealm)
        {
            realm.close();
        }
    }

    public void saveContents(Collection<app.sponsor.SponsorMultiBindingContent> contents)
    {
        // A null collection is ignored without opening a transaction.
        if(contents == null) {
            return;
        }
        Realm.Transaction task = (realm) -> persistContents(contents,realm);
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public static final class Builder implements ObjectBuilder<Builder, SponsorMultiBindingContentRepository, Realm>
    {
        private SponsorMultiBindingContentRepository repository;

        private Builder()
        {
            // The builder fills in one repository instance, so every build call returns that same
            // object.
            this.repository = new SponsorMultiBindingContentRepository();
        }

        @NonNull
        @Override
        public SponsorMultiBindingContentRepository build()
        {
            // Without setRealm, a Realm is opened from the app's configuration and owned by the
            // repository.
            if(this.repository.realm == null) {
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.closeRealm = true;
            }
            return this.repository;
        }

        /**
         * Sets dataSourceId, the source that saves, confirmations and removals act for; null is
         * accepted, but handleUnconfirmedData then throws.
         */
        public Builder setMultiBindingMode(@Nullable AppModule src)
        {
            this.repository.dataSourceId = src;
            return this;
        }

        @NonNull
        @Override
        public Builder setRealm(@NonNull Realm realm)
        {
            this.repository.realm = realm;
            return this;
        }
    }

}
