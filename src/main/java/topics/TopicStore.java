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
 * Stores the topic switcher's fair editions (GarteToTopic). Each save marks the
 * topic confirmed for this store's data source; after an import, deleteUnconfirmed removes the
 * source from every topic left unconfirmed and deletes those that no source delivers any more.
 */
public final class TopicStore implements Closeable2 {

    private Realm realm;
    private boolean ownsRealm;
    private AppModule dataSource;

    private TopicStore() {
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

    private void addSource(GarteToTopic item) {
        EnumSet<AppModule> sources = AppModule.fromFlags(item.getFlags());
        if (dataSource != null) {
            sources.add(dataSource);
        }
        item.setFlags(AppModule.toFlags(sources));
    }

    public void save(GarteToTopic item) {
        inTransaction(r -> {
            GarteToTopic stored = r.where(GarteToTopic.class).equalTo("realmId", item.getRealmId()).findFirst();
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
     * With a data source, only the topics of that source change.
     */
    public void setAllConfirmed(boolean confirmed) {
        inTransaction(r -> {
            for (GarteToTopic item : r.where(GarteToTopic.class).findAll()) {
                if (dataSource == null || AppModule.fromFlags(item.getFlags()).contains(dataSource)) {
                    item.setConfirmed(confirmed);
                }
            }
        });
    }

    public void deleteUnconfirmed() {
        inTransaction(r -> {
            List<GarteToTopic> unconfirmed = new ArrayList<>(r.where(GarteToTopic.class).equalTo("confirmed", Boolean.FALSE).findAll());
            for (GarteToTopic item : unconfirmed) {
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

    public static final class Builder implements ObjectBuilder<Builder, TopicStore, Realm> {

        private final TopicStore store = new TopicStore();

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
        public TopicStore build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                store.ownsRealm = true;
            }
            return store;
        }
    }
}
