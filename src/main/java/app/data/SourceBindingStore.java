package app.data;

import app.error.DataSourceException;
import app2.App;
import core.AppModule;
import core.Closeable2;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import util.IdHasher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Stores binding rows of one type for one AppModule source, the way PersonBindingStore does for
 * PersonDetails: saved rows get an id, this store's source flag and the confirmed mark;
 * getUnconfirmed() takes the source off every row that stayed unconfirmed and deletes the rows no
 * source holds any more. Writers join an open transaction and otherwise run in their own.
 */
public abstract class SourceBindingStore<T extends RealmObject & SourceBinding> implements Closeable2 {
    private final Class<T> type;
    protected Realm realm;
    protected boolean ownsRealm;
    protected AppModule source;

    protected SourceBindingStore(Class<T> type) {
        this.type = type;
    }

    private void run(Realm.Transaction action) {
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    /**
     * The id a new row gets: the hash of its binding key, so equal bindings share one row.
     */
    protected String createId(T binding) {
        return IdHasher.hash(binding.getBindingKey());
    }

    public void saveAll(Collection<T> bindings) {
        if (bindings == null) {
            return;
        }
        run(r -> {
            for (T binding : bindings) {
                if (binding.getRealmId() == null) {
                    binding.setRealmId(createId(binding));
                }
                EnumSet<AppModule> sources = AppModule.fromFlags(binding.getFlags());
                if (source == null && sources.isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given " + type.getSimpleName() + ": " + binding.getRealmId());
                }
                if (source != null) {
                    sources.add(source);
                }
                binding.setFlags(AppModule.toFlags(sources));
                binding.setConfirmed(true);
            }
            r.insertOrUpdate(bindings);
        });
    }

    /**
     * Without a source every row changes; with one, only the rows whose flags include it.
     */
    public void setAllConfirmed(boolean confirmed) {
        run(r -> {
            for (T binding : r.where(type).findAll()) {
                if (source == null || AppModule.fromFlags(binding.getFlags()).contains(source)) {
                    binding.setConfirmed(confirmed);
                }
            }
        });
    }

    public void setConfirmedCollection(boolean confirmed, Collection<T> bindings) {
        run(r -> {
            for (T binding : bindings) {
                binding.setConfirmed(confirmed);
            }
        });
    }

    /**
     * Ends an import: returns detached copies of the rows that were deleted because no source
     * holds them any more. A source is required.
     */
    public List<T> getUnconfirmed() {
        if (source == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }
        final List<T> removed = new ArrayList<>();
        run(r -> {
            RealmResults<T> unconfirmed = r.where(type).equalTo("confirmed", Boolean.FALSE).findAll();
            for (T binding : new ArrayList<>(unconfirmed)) {
                EnumSet<AppModule> sources = AppModule.fromFlags(binding.getFlags());
                // Rows this source never saved are left to their own sources.
                if (!sources.remove(source)) {
                    continue;
                }
                binding.setFlags(AppModule.toFlags(sources));
                if (sources.isEmpty()) {
                    removed.add(r.copyFromRealm(binding, 0));
                    binding.deleteFromRealm();
                }
            }
        });
        return removed;
    }

    @Override
    public void close() {
        // Only a realm opened by build() is closed; a given realm stays open for its owner.
        if (ownsRealm) realm.close();
    }

    /**
     * Builder shared by the stores: without a realm, build() opens the topic realm of the app
     * configuration, and the store closes it again.
     */
    public abstract static class Builder<S extends SourceBindingStore<?>, B extends Builder<S, B>> {
        protected final S owner;

        protected Builder(S owner) {
            this.owner = owner;
        }

        @SuppressWarnings("unchecked")
        public B withDataSource(AppModule value) {
            owner.source = value;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B withDefaultRealm(Realm value) {
            owner.realm = value;
            return (B) this;
        }

        public S build() {
            if (owner.realm == null) {
                owner.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                owner.ownsRealm = true;
            }
            return owner;
        }
    }
}
