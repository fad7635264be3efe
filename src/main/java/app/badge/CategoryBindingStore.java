package app.badge;

import android.util.Log;

import app.data.SourceBindingStore;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Stores the CategoryRef bindings of imported items for one data source.
 */
public final class CategoryBindingStore extends SourceBindingStore<CategoryRef> {

    private CategoryBindingStore() {
        super(CategoryRef.class);
    }

    /**
     * Deletes bindings whose category link is null. Ids are logged before the bulk delete, because
     * deleted objects can no longer be read.
     */
    public void cleanup() {
        Realm.Transaction action = r -> {
            RealmResults<CategoryRef> invalid = r.where(CategoryRef.class).isNull("category").findAll();
            for (CategoryRef binding : invalid) {
                Log.w("CategoryBinding", "deleting invalid entry: " + binding.getRealmId());
            }
            invalid.deleteAllFromRealm();
        };
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends SourceBindingStore.Builder<CategoryBindingStore, Builder> {
        private Builder() {
            super(new CategoryBindingStore());
        }
    }
}
