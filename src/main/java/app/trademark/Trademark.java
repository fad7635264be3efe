package app.trademark;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.exhibitor.Exhibitor;
import app.links.NewsLink;
import app.localfile.LocalFileSummary;
import app.model.Entity;
import app.product.Product;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import tags.Tag;

/**
 * Stored trademark, filled by TrademarkParser. The fields carry the names that the list queries
 * and search fields name as paths; exhibitors are the exhibitors that list this trademark.
 * flags (the AppModule sources) and confirmed belong to TrademarkQueryBuilder.
 */
public class Trademark extends RealmObject implements Entity {
    public String realmId;
    public String name;
    public String orderKey;
    @Nullable public String lowerCaseSearchString;
    @Nullable public String description;
    @Nullable public String descriptionTitle;
    @Nullable public String logo;
    @Nullable public String backgroundImage;

    public RealmList<CategoryRef> categoryBindings;
    public RealmList<Product> products;
    public RealmList<LocalFileSummary> images;
    public RealmList<NewsLink> links;
    public RealmList<Tag> tags;
    public RealmResults<Exhibitor> exhibitors;

    int flags;
    boolean confirmed;

    @Override
    public String getId() {
        return realmId;
    }

    public void setId(String id) {
        realmId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public RealmList<Product> getProducts() {
        return products;
    }

    public void setProducts(RealmList<Product> products) {
        this.products = products;
    }

    public void setImages(RealmList<LocalFileSummary> images) {
        this.images = images;
    }

    public void setLinks(RealmList<NewsLink> links) {
        this.links = links;
    }

    public RealmList<Tag> getTags() {
        return tags;
    }

    public void setTags(RealmList<Tag> tags) {
        this.tags = tags;
    }

    public RealmResults<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    // The callers read and write some fields under other names: the description's title as
    // title, the logo as logo url, the images as media, the category bindings as categories or
    // category refs, and the search words as search text.
    public String descriptionTitle() {
        return descriptionTitle;
    }

    public void setTitle(String title) {
        descriptionTitle = title;
    }

    public String getLogoUrl() {
        return logo;
    }

    public RealmList<LocalFileSummary> getMedia() {
        return images;
    }

    public void setCategories(RealmList<CategoryRef> categories) {
        categoryBindings = categories;
    }

    public RealmList<CategoryRef> getCategoryRefs() {
        return categoryBindings;
    }

    public void setSearchText(String searchText) {
        lowerCaseSearchString = searchText;
    }

    /**
     * The realm that holds this trademark, where its categories are looked up.
     */
    public Realm getTopicRealm() {
        return getRealm();
    }
}
