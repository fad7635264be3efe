/*
 * Keeps Sponsor records in Realm in step with one data source, in the same way as the
 * multi-binding content repository. saveSponsors tags incoming sponsors with the source and marks
 * them confirmed, and setConfirmed and setAllConfirmed change the flag on sponsors that source
 * owns. handleUnconfirmedData strips the source from unconfirmed sponsors, then deletes and
 * returns those left with no source. deleteInvalidSponsors also removes sponsors that have no
 * image. Writes join an open transaction on the Realm or else run in their own.
 */
package app.sponsor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.error.DataSourceException;
import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app2.App;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class SponsorRepository implements Closeable2
{
    private Realm               realm;
    /**
     * Set only when build opened the Realm, so close() leaves a caller's Realm open.
     */
    private boolean             closeRealm;
    /**
     * The AppModule this repository works for; when null, saves need sponsors that already carry a
     * source, and handleUnconfirmedData refuses to run.
     */
    private AppModule dataSourceMode;

    private SponsorRepository()
    {

    }

    public static Builder builder() {
        return new SponsorRepository.Builder();
    }

    /**
     * Deletes all sponsors without an image.
     */
    private static void deleteInvalidSponsors(@NonNull Realm realm) {
        RealmQuery<app.sponsor.Sponsor> q = realm.where(app.sponsor.Sponsor.class);
        q.isNull("image");
        RealmResults<app.sponsor.Sponsor> invalidResults = q.findAll();

        // The ids are logged before the delete, since deleted objects can no longer be read.
        for (app.sponsor.Sponsor invalid : invalidResults) {
            Log.w("Sponsor", "deleting invalid entry: " + invalid.getRealmId());
        }
        invalidResults.deleteAllFromRealm();
    }

    private void collectUnconfirmed(@NonNull RealmQuery<app.sponsor.Sponsor> query,
                                    @NonNull List<app.sponsor.Sponsor> collection,
                                    @NonNull Realm realm)
    {
        RealmResults<app.sponsor.Sponsor> unconfirmed
                = query.equalTo("confirmed",Boolean.FALSE).findAll();
        // Example: an unconfirmed sponsor flagged {A, B} loses A when the source is A and stays
        // stored; one flagged only {A} is left with none, then copied and deleted.
        for (app.sponsor.Sponsor sp : unconfirmed) {
            removeBindingFlag(sp,dataSourceMode);
            EnumSet<AppModule> currentFlags = getBindingFlags(sp);
            if(currentFlags.isEmpty()) {
                // A depth-0 copy holds only the sponsor's own fields, not linked objects, and
                // stays usable after the managed sponsor is deleted.
                app.sponsor.Sponsor copy = realm
                        .copyFromRealm(sp, 0);
                collection.add(copy);
                sp.deleteFromRealm();
            }
        }
    }

    private void persistSponsors(Collection<app.sponsor.Sponsor> sources, Realm target)
    {
        // Sponsors keep the ids they arrive with; unlike contents, no id is derived here.
        prepareSponsors(sources);
        target.insertOrUpdate(sources);
    }

    private void prepareSponsors(@NonNull Collection<app.sponsor.Sponsor> sponsors)
    {
        for(app.sponsor.Sponsor spObj : sponsors) {
            EnumSet<AppModule> currentFlags = getBindingFlags(spObj);
            // A sponsor with no flags of its own and no repository source aborts the whole save
            // with DataSourceException.
            if(dataSourceMode == null && currentFlags.isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given Sponsor: " + spObj.getId());
            }
            // With a null source this adds nothing, and the sponsor is still marked confirmed.
            addBindingFlag(spObj,dataSourceMode);
            spObj.setConfirmed(true);
        }
    }

    private void updateConfirmed(@NonNull RealmQuery<Sponsor> trgSponsors, boolean isConfirmed, Realm realm)
    {
        RealmResults<Sponsor> pList = trgSponsors.findAll();
        for( Sponsor p : pList) {
            // Only sponsors the source owns change, unless there is no source, in which case every
            // sponsor the query matches does.
            if(dataSourceMode == null || getBindingFlags(p).contains(dataSourceMode)) {
                p.setConfirmed(isConfirmed);
            }
        }
    }

    private static void storeBindingFlags(@NonNull Sponsor realmObj,
                                   @NonNull EnumSet<AppModule> flags,
                                   @NonNull Realm realm)
    {
        realmObj.setBindingFlags(AppModule.toFlags(flags));
    }

    private void removeBindingFlag(@NonNull Sponsor sponsor, AppModule srcId)
    {
        if(sponsor != null && srcId != null) {
            EnumSet<AppModule> currentFlags = getBindingFlags(sponsor);
            currentFlags.remove(srcId);
            saveBindingFlags(sponsor,currentFlags);
        }
    }

    private void addBindingFlag(@NonNull Sponsor sponsor, AppModule srcId)
    {
        if(sponsor != null && srcId != null) {
            EnumSet<AppModule> currentFlags = getBindingFlags(sponsor);
            currentFlags.add(srcId);
            saveBindingFlags(sponsor,currentFlags);
        }
    }

    public void setAllConfirmed(boolean confirmed)
    {
        setConfirmed(confirmed,realm.where(app.sponsor.Sponsor.class));
    }

    public void setConfirmed(boolean confirmed,@NonNull RealmQuery<Sponsor> trgSponsors)
    {
        Realm.Transaction task = ( realm) -> updateConfirmed(trgSponsors,confirmed,realm);
        // Realm does not allow a nested transaction, so an open one is joined instead and the
        // change commits with it.
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public void saveBindingFlags(@NonNull Sponsor sponsor,
                                    @NonNull EnumSet<AppModule> flags)
    {
        Realm.Transaction task = (realm) -> storeBindingFlags(sponsor,flags,realm);
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public void deleteInvalidSponsors() {
        // Same transaction handling as the other writes: it joins an open transaction or runs its
        // own.
        Realm.Transaction task = (realm) -> deleteInvalidSponsors(realm);
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public EnumSet<AppModule> getBindingFlags(@NonNull Sponsor sponsor)
    {
        int flags = sponsor.getBindingFlags();
        EnumSet<AppModule> rslt = AppModule.fromFlags(flags);
        return rslt;
    }

    public List<app.sponsor.Sponsor> getUnconfirmed() {
        RealmQuery<Sponsor> realmQuery = realm.where(Sponsor.class);
        return handleUnconfirmedData(realmQuery);
    }

    /**
     * collects all the unconfirmed Realm objects, removes them from Realm and returns them.
     * order of the returned collection is not defined
     */
    public List<app.sponsor.Sponsor> handleUnconfirmedData(@NonNull RealmQuery<Sponsor> query)
    {
        // Thrown up front, before any record is touched.
        if(dataSourceMode == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        List<app.sponsor.Sponsor> removed = new ArrayList<>();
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

        // The copies are unmanaged, so they stay usable once the Realm is closed.
        return removed;
    }

    public void close()
    {
        if(closeRealm)
        {
            realm.close();
        }
    }

    public void saveSponsors(Collection<app.sponsor.Sponsor> sponsors)
    {
        // Null is ignored, and no transaction is opened.
        if(sponsors == null) {
            return;
        }
        Realm.Transaction task = (realm) -> persistSponsors(sponsors,realm);
        if(realm.isInTransaction()) {
            task.execute(realm);
        }
        else {
            realm.executeTransaction(task);
        }
    }

    public static final class Builder implements ObjectBuilder<Builder, SponsorRepository, Realm>
    {
        private SponsorRepository repository;

        private Builder()
        {
            this.repository = new SponsorRepository();
        }

        @NonNull
        @Override
        public SponsorRepository build()
        {
            if(this.repository.realm == null) {
                // No Realm was given, so one is opened from the app configuration, and closeRealm
                // makes close() release it.
                this.repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                this.repository.closeRealm = true;
            }
            return this.repository;
        }

        /**
         * Sets dataSourceMode, the source whose flag saves add and removals strip; null is
         * accepted.
         */
        public Builder setMultiBindingMode(@Nullable AppModule src)
        {
            this.repository.dataSourceMode = src;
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
