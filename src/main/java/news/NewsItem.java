/*
 * Realm-stored news entry whose fields NewsItemRepository reads and writes. Several members are
 * aliases: getId and getId2 both return id, getPublishedDate and getPublicationDate return
 * publishedDate, getTypeName and getFeedKey return feedKey, and getSearchTitle, setSearchTitle and
 * setSectionKey all work on orderKey. The item's kind is kept as an ItemType name string in
 * feedKey and the read flag in confirmed, while priority holds the repository's bitmask of
 * AppModule data sources. The relation accessors map onto differently named fields, so a write
 * through one is seen through the other.
 */
package news;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.model.Entity;
import app.exhibitor.Exhibitor;
import app.localfile.LocalFileSummary;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.news_NewsItemRealmProxyInterface;
import app.links.NewsLink;
import app.persistence.PersonDetails;
import tags.Tag;

import java.util.Date;

/**
 * Realm model for a news entry. The overrides implement Entity and news_NewsItemRealmProxyInterface directly over
 * the plain fields.
 */
public class NewsItem extends RealmObject implements Entity, news_NewsItemRealmProxyInterface {
    /**
     * Returned by getId and getId2; NewsItemRepository logs it and uses it as the content id of
     * the item's ContactRecord.
     */
    public String id;
    /**
     * NewsItemRepository.deleteInvalidEntries deletes items whose source is null.
     */
    public NewsSource newsSource;
    public String sourceId;
    public String sourceUrl;
    public RealmList<CategoryRef> categoryBindings;
    public RealmList<LocalFileSummary> itemsRelation;

    @Nullable
    public String title;
    @Nullable
    public String summary;
    @Nullable
    public String imageUrl;
    @Nullable
    public String link;

    public RealmList<NewsLink> links;
    public RealmList<LocalFileSummary> media;
    public RealmList<PersonDetails> personBindings;
    @Nullable
    public String guid;
    @Nullable
    public Date publishedDate;

    @Nullable
    public Exhibitor exhibitor;
    /**
     * The key findItemById matches on, separate from id.
     */
    @Nullable
    public String realmId;
    /**
     * Holds an ItemType name written by setType; getType parses it, so any other non-null string
     * here makes getType throw IllegalArgumentException.
     */
    @Nullable
    String feedKey;
    /**
     * confirmed (isRead/setRead) is set to true by every save and every lookup in NewsItemRepository.
     */
    boolean confirmed;
    /**
     * Not an ordering value here: NewsItemRepository stores AppModule.toFlags of the item's data
     * sources in it and reads it back with AppModule.fromFlags.
     */
    int priority;

    public void setType(ItemType type) {
        // A null type throws NullPointerException here before anything is stored.
        setFeedKey(type.name());
    }

    @Override
    public String getId() {
        return getId2();
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public RealmList<LocalFileSummary> getMedia() {
        return media;
    }

    @Override
    public void setSource(NewsSource value) {
        this.newsSource = value;
    }

    @Override
    public void setFeedKey(String value) {
        this.feedKey = value;
    }

    @Override
    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    @Override
    public RealmList getItemsRelation() {
        return itemsRelation;
    }

    /**
     * The comments relation and getPersonBindings share personBindings, so either accessor sees
     * what the other wrote.
     */
    @Override
    public void setCommentsRelation(RealmList comments) {
        this.personBindings = comments;
    }

    @Override
    public RealmList getCommentsRelation() {
        return personBindings;
    }

    /**
     * itemsRelation is a separate list from media, even though both hold LocalFileSummary.
     */
    @Override
    public void setItemsRelation(RealmList items) {
        this.itemsRelation = items;
    }

    @Override
    public Date getPublishedDate() {
        return publishedDate;
    }

    /** The published date under the key that the news list sorts by ("publicationDate"). */
    public Date getPublicationDate() {
        return publishedDate;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public void setCategory(Exhibitor value) {
        this.exhibitor = value;
    }

    @Override
    public Exhibitor getCategory() {
        return exhibitor;
    }

    @Override
    public void setLink(String value) {
        this.link = value;
    }

    /**
     * Writes confirmed; NewsItemRepository queries by the "confirmed" field name, so renaming the
     * field changes those queries.
     */
    @Override
    public void setRead(boolean value) {
        this.confirmed = value;
    }

    @Override
    public String getId2() {
        return id;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    @Override
    public boolean isRead() {
        return confirmed;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int value) {
        this.priority = value;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setSourceUrl(String value) {
        this.sourceUrl = value;
    }

    @Override
    public void setRealmId(String value) {
        this.realmId = value;
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * The sources relation is the categoryBindings field, the same one getCategoryBindings
     * returns.
     */
    @Override
    public void setSourcesRelation(RealmList sources) {
        this.categoryBindings = sources;
    }

    @Override
    public RealmList getSourcesRelation() {
        return categoryBindings;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String value) {
        this.title = value;
    }

    @Override
    public NewsSource getSource() {
        return newsSource;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String value) {
        this.guid = value;
    }

    /**
     * The tags relation is backed by links, not by the tags field that getTags returns.
     */
    @Override
    public void setTagsRelation(RealmList links) {
        this.links = links;
    }

    @Override
    public void setPublishedDate(Date value) {
        this.publishedDate = value;
    }

    @Override
    public RealmList getTagsRelation() {
        return links;
    }

    @Override
    public String getFeedKey() {
        return feedKey;
    }

    @Override
    public void setSummary(String value) {
        this.summary = value;
    }

    @Override
    public void setMedia(RealmList media) {
        this.media = media;
    }

    // Written by the native news import (NewsParser) beside the fields above.
    @Nullable
    public String subtitle;
    @Nullable
    public String backgroundImageUrl;
    /** The sort key lists order by: the normalised title (RealmUtils.getSectionKey). */
    @Nullable
    public String orderKey;
    /** Lowercased words of source, subtitle and tags, each followed by ';'. */
    @Nullable
    public String searchIndex;
    public RealmList<Tag> tags;

    /** The ItemType that setType stored, or null while none is set. */
    @Nullable
    public ItemType getType() {
        // Example: after setType(ItemType.STORY), feedKey is "STORY" and this returns STORY; while
        // feedKey is null it returns null rather than throwing.
        return feedKey != null ? ItemType.valueOf(feedKey) : null;
    }

    public RealmList<CategoryRef> getCategoryBindings() {
        return categoryBindings;
    }

    public void setCategoryBindings(RealmList<CategoryRef> value) {
        this.categoryBindings = value;
    }

    public RealmList<PersonDetails> getPersonBindings() {
        return personBindings;
    }

    public void setPersonBindings(RealmList<PersonDetails> value) {
        this.personBindings = value;
    }

    public RealmList<NewsLink> getLinks() {
        return links;
    }

    public void setLinks(RealmList<NewsLink> value) {
        this.links = value;
    }

    @Nullable
    public Exhibitor getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(@Nullable Exhibitor value) {
        this.exhibitor = value;
    }

    public RealmList<Tag> getTags() {
        return tags;
    }

    public void setTags(RealmList<Tag> value) {
        this.tags = value;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(@Nullable String value) {
        this.subtitle = value;
    }

    @Nullable
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(@Nullable String value) {
        this.backgroundImageUrl = value;
    }

    @Nullable
    public String getSearchTitle() {
        // Returns orderKey, the same value setSectionKey writes.
        return orderKey;
    }

    public void setSearchTitle(@Nullable String value) {
        this.orderKey = value;
    }

    /**
     * Same field as setSearchTitle; a later call to either replaces the other's value.
     */
    public void setSectionKey(@Nullable String value) {
        this.orderKey = value;
    }

    @Nullable
    public String getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(@Nullable String value) {
        this.searchIndex = value;
    }

    /** The type's name as the lists query it ("typeName"): the name that setType stores in feedKey. */
    public String getTypeName() {
        return feedKey;
    }
}
