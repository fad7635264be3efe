package app.product;

import app.core.BaseDetailFragment;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app2.App;

import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and saves products, and finds or creates the user's record (favourite, note) of a product.
 * Products live on the content realm, the records on the user content realm; a realm the builder
 * was not given is opened from the app configuration and closed again by close().
 */
public final class ProductQueryBuilder implements Closeable2, BaseDetailFragment<Product, ContactRecord> {
    private Realm realm;
    private boolean ownsRealm;
    private Realm userRealm;
    private boolean ownsUserRealm;

    private ProductQueryBuilder() {
    }

    public static Builder builder() {
        return new Builder();
    }

    private void write(Realm.Transaction transaction) {
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public Product findById(String productId) {
        return realm.where(Product.class).equalTo("realmId", productId).findFirst();
    }

    /** Stores the products and returns the stored ones, in the same order. */
    public List<Product> saveProducts(List<Product> products) {
        final List<Product> saved = new ArrayList<>();
        if (products == null) {
            return saved;
        }
        write(r -> saved.addAll(r.copyToRealmOrUpdate(products)));
        return saved;
    }

    public Realm getUserRealm() {
        if (userRealm == null) {
            userRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
            ownsUserRealm = true;
        }
        return userRealm;
    }

    @Override
    public ContactRecord contactRecordFor(String productId) {
        return RealmUtils.findUserContent(getUserRealm(), UserContentType.PRODUCT, productId, true);
    }

    @Override
    public ContactRecord contactRecordFor(Product product) {
        return contactRecordFor(product.getId());
    }

    @Override
    public void close() {
        if (ownsRealm) realm.close();
        if (ownsUserRealm) userRealm.close();
    }

    public static final class Builder implements ObjectBuilder<Builder, ProductQueryBuilder, Realm> {
        private final ProductQueryBuilder store = new ProductQueryBuilder();

        private Builder() {
        }

        @Override
        public ProductQueryBuilder build() {
            if (store.realm == null) {
                store.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                store.ownsRealm = true;
            }
            return store;
        }

        /** The realm that holds the products. */
        @Override
        public Builder setRealm(Realm realm) {
            store.realm = realm;
            return this;
        }

        /** The realm that holds the user's records. */
        public Builder withUserContentRealm(Realm realm) {
            store.userRealm = realm;
            return this;
        }
    }
}
