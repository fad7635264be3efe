package app.exhibitor;

import androidx.annotation.Nullable;

import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app2.App;

import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;

/**
 * Looks up exhibitors and the user's records of them (favourite, schedule, visited). Exhibitors
 * live on one realm, the records on a second one; a realm the builder was not given is opened from
 * the app configuration and closed again by close().
 */
public final class ExhibitorPersistenceHelper implements Closeable2 {
    private Realm realm;
    private boolean ownsRealm;
    private Realm userRealm;
    private boolean ownsUserRealm;

    private ExhibitorPersistenceHelper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A helper on the app's own realms.
     */
    public static ExhibitorPersistenceHelper getInstance() {
        return builder().build();
    }

    /**
     * The realm that holds the exhibitors.
     */
    public Realm getDefaultRealm() {
        return realm;
    }

    /**
     * The realm that holds the user's records, opened on first use when the builder was given
     * none.
     */
    public Realm getUserRealm() {
        if (userRealm == null) {
            userRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
            ownsUserRealm = true;
        }
        return userRealm;
    }

    @Nullable
    public Exhibitor findByRealmId(String realmId) {
        return realm.where(Exhibitor.class).equalTo("realmId", realmId).findFirst();
    }

    /**
     * Finds the user's record of the exhibitor, or creates it.
     */
    public ContactRecord getContactRecord(Exhibitor exhibitor) {
        return RealmUtils.findUserContentOf(getUserRealm(), exhibitor, true);
    }

    /**
     * Finds the user's record of the exhibitor with this id, or creates it.
     */
    public ContactRecord exhibitorFor(String exhibitorId) {
        return RealmUtils.findUserContent(getUserRealm(), UserContentType.EXHIBITOR, exhibitorId, true);
    }

    @Override
    public void close() {
        if (ownsRealm) realm.close();
        if (ownsUserRealm) userRealm.close();
    }

    public static final class Builder implements ObjectBuilder<Builder, ExhibitorPersistenceHelper, Realm> {
        private final ExhibitorPersistenceHelper helper = new ExhibitorPersistenceHelper();

        private Builder() {
        }

        @Override
        public ExhibitorPersistenceHelper build() {
            if (helper.realm == null) {
                helper.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                helper.ownsRealm = true;
            }
            return helper;
        }

        /**
         * The realm that holds the exhibitors.
         */
        @Override
        public Builder setRealm(Realm realm) {
            helper.realm = realm;
            return this;
        }

        /**
         * The realm that holds the user's records.
         */
        public Builder withUserContentRealm(Realm realm) {
            helper.userRealm = realm;
            return this;
        }
    }
}
