/*
 * Holds one imported product as a Realm object. ProductParser fills the public fields from the
 * products XML and stores the object through ProductQueryBuilder. Readers use the getters, and
 * getId hands out realmId as the Entity key.
 */
package app.product;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.exhibitor.Exhibitor;
import app.links.NewsLink;
import app.localfile.LocalFileSummary;
import app.model.Entity;
import app.trademark.Trademark;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import tags.Tag;

/**
 * Stored product. The fields carry the names that the list queries and search fields name as
 * paths; exhibitors and trademarks are the exhibitors and trademarks that list this product.
 */
public class Product extends RealmObject implements Entity {
    public String realmId;
    public String name;
    /**
     * Set by ProductParser from the orderkey attribute together with the product name.
     */
    public String orderKey;
    @Nullable public String subtitle;
    /**
     * ProductParser builds this from the tags, name and subtitle only after the child elements are
     * read, since the tags come from a child element.
     */
    @Nullable public String lowerCaseSearchString;
    @Nullable public String description;
    @Nullable public String descriptionTitle;
    @Nullable public String longDescription;
    @Nullable public String imageUrl;
    @Nullable public String bannerUrl;

    public RealmList<CategoryRef> categoryBindings;
    public RealmList<Tag> tags;
    public RealmList<LocalFileSummary> media;
    public RealmList<NewsLink> links;
    public RealmResults<Exhibitor> exhibitors;
    public RealmResults<Trademark> trademarks;

    @Override
    public String getId() {
        return realmId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public RealmResults<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public RealmResults<Trademark> getTrademarks() {
        return trademarks;
    }

    public RealmList<CategoryRef> getCategoryRefs() {
        return categoryBindings;
    }
}
