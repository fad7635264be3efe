package app.trademark;

import app.core.BaseDetailFragment;
import app.error.DataSourceException;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Realm-backed store for Trademark, built only through builder(). flags holds the AppModule
 * sources of a trademark: save adds this store's source and cleanup removes it from the
 * trademarks that the last import did not confirm, deleting those left without a source. The
 * user's records of the trademarks live on a second realm.
 */
public final class TrademarkQueryBuilder implements Closeable2, BaseDetailFragment<Trademark, ContactRecord> {
    private Realm realm;
    private boolean ownsRealm;
    private Realm userRealm;
    private boolean ownsUserRealm;
    private AppModule source;

    private TrademarkQueryBuilder() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A store on the app's own realms.
     */
    public static TrademarkQueryBuilder create() {
        return builder().build();
    }

    /**
     * Runs in the caller's open transaction, or else in its own.
     */
    private void write(Realm.Transaction transaction) {
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public EnumSet<AppModule> getSources(Trademark trademark) {
        return AppModule.fromFlags(trademark.flags);
    }

    /**
     * With a source set, only the trademarks of that source change.
     */
    public void setAllConfirmed(boolean confirmed) {
        write(r -> {
            for (Trademark trademark : r.where(Trademark.class).findAll()) {
                if (source == null || getSources(trademark).contains(source)) {
                    trademark.confirmed = confirmed;
                }
            }
        });
    }

    /**
     * Adds this store's source, confirms the trademark and stores it over one with the same id.
     * Returns the stored trademark.
     */
    public Trademark save(Trademark trademark) {
        if (source == null && getSources(trademark).isEmpty()) {
            throw new DataSourceException("there is no data source specified for the given Trademark: " + trademark.getId());
        }
        final List<Trademark> saved = new ArrayList<>();
        write(r -> {
            EnumSet<AppModule> sources = getSources(trademark);
            if (source != null) {
                sources.add(source);
            }
            trademark.flags = AppModule.toFlags(sources);
            trademark.confirmed = true;
            saved.add(r.copyToRealmOrUpdate(trademark));
        });
        return saved.get(0);
    }

    /**
     * Unconfirmed trademarks lose this store's source; those left without any are deleted.
     */
    public void cleanup() {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        write(r -> {
            for (Trademark trademark : new ArrayList<>(r.where(Trademark.class).equalTo("confirmed", false).findAll())) {
                EnumSet<AppModule> sources = getSources(trademark);
                sources.remove(source);
                trademark.flags = AppModule.toFlags(sources);
                if (sources.isEmpty()) {
                    trademark.deleteFromRealm();
                }
            }
        });
    }

    /**
     * The realm of the user's records, opened from the app configuration on first use when the
     * builder was given none.
     */
    public Realm getUserRealm() {
        if (userRealm == null) {
            userRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
            ownsUserRealm = true;
        }
        return userRealm;
    }

    /**
     * Finds the user's record of the trademark, or creates it.
     */
    @Override
    public ContactRecord contactRecordFor(String trademarkId) {
        return RealmUtils.findUserContent(getUserRealm(), UserContentType.TRADEMARK, trademarkId, true);
    }

    @Override
    public ContactRecord contactRecordFor(Trademark trademark) {
        return contactRecordFor(trademark.getId());
    }

    /**
     * Closes only the realms that this store opened itself.
     */
    @Override
    public void close() {
        if (ownsRealm) realm.close();
        if (ownsUserRealm) userRealm.close();
    }

    public static final class Builder implements ObjectBuilder<Builder, TrademarkQueryBuilder, Realm> {
        private final TrademarkQueryBuilder store = new TrademarkQueryBuilder();

        private Builder() {
        }

        /**
         * Without a realm for the trademarks, the app's realm is opened, and close() closes it.
         */
        @Override
        public TrademarkQueryBuilder build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                store.ownsRealm = true;
            }
            return store;
        }

        /**
         * The realm that holds the trademarks.
         */
        @Override
        public Builder setRealm(Realm realm) {
            store.realm = realm;
            return this;
        }

        public Builder setSource(AppModule source) {
            store.source = source;
            return this;
        }

        /**
         * The realm that holds the user's records.
         */
        public Builder withUserContentRealm(Realm realm) {
            store.userRealm = realm;
            return this;
        }
    }
}
