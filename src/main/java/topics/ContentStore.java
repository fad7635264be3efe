package topics;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Stores the topic switcher's content items (GarteToViewItem). Each save marks the
 * item confirmed for this store's data source; after an import, deleteUnconfirmed removes the
 * source from every item left unconfirmed and deletes those that no source delivers any more.
 */
public final class ContentStore implements Closeable2 {

    private Realm realm;
    private boolean ownsRealm;
    private AppModule dataSource;

    private ContentStore() {
    }

    public static Builder builder() {
        return new Builder();
    }

    private void inTransaction(Realm.Transaction transaction) {
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void addSource(GarteToViewItem item) {
        EnumSet<AppModule> sources = AppModule.fromFlags(item.getFlags());
        if (dataSource != null) {
            sources.add(dataSource);
        }
        item.setFlags(AppModule.toFlags(sources));
    }

    public void save(GarteToViewItem item) {
        inTransaction(r -> {
            GarteToViewItem stored = r.where(GarteToViewItem.class).equalTo("realmId", item.getRealmId()).findFirst();
            // The sources that delivered the stored copy before are kept.
            if (stored != null) {
                item.setFlags(stored.getFlags());
            }
            addSource(item);
            item.setConfirmed(true);
            r.insertOrUpdate(item);
        });
    }

    /**
     * With a data source, only the items of that source change.
     */
    public void setAllConfirmed(boolean confirmed) {
        inTransaction(r -> {
            for (GarteToViewItem item : r.where(GarteToViewItem.class).findAll()) {
                if (dataSource == null || AppModule.fromFlags(item.getFlags()).contains(dataSource)) {
                    item.setConfirmed(confirmed);
                }
            }
        });
    }

    public void deleteUnconfirmed() {
        inTransaction(r -> {
            List<GarteToViewItem> unconfirmed = new ArrayList<>(r.where(GarteToViewItem.class).equalTo("confirmed", Boolean.FALSE).findAll());
            for (GarteToViewItem item : unconfirmed) {
                EnumSet<AppModule> sources = AppModule.fromFlags(item.getFlags());
                if (dataSource != null) {
                    sources.remove(dataSource);
                }
                if (sources.isEmpty()) {
                    item.deleteFromRealm();
                } else {
                    item.setFlags(AppModule.toFlags(sources));
                }
            }
        });
    }

    @Override
    public void close() {
        // Only a realm opened by the builder is closed here.
        if (ownsRealm) {
            realm.close();
        }
    }

    public static final class Builder implements ObjectBuilder<Builder, ContentStore, Realm> {

        private final ContentStore store = new ContentStore();

        private Builder() {
        }

        public Builder setDataSource(AppModule dataSource) {
            store.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder setRealm(Realm realm) {
            store.realm = realm;
            return this;
        }

        /**
         * Opens the default realm when none was given; close() then releases it.
         */
        @Override
        public ContentStore build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                store.ownsRealm = true;
            }
            return store;
        }
    }
}
