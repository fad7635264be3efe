// Stands in for the proxy interface that Realm's annotation processor generates for news.NewsItem
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.exhibitor.Exhibitor;
import java.util.Date;
import news.NewsSource;

/**
 * Unlike the sibling proxy interfaces, whose accessors carry realmGet$ and realmSet$ prefixes,
 * this one declares plain get, set and is names, so an implementing class's ordinary bean methods
 * satisfy it directly.
 */
public interface news_NewsItemRealmProxyInterface {
    String getSummary();
    /**
     * The relations declared here (media, items, comments, sources and tags) are typed as raw
     * RealmList, so the compiler does not check their element types at these calls.
     */
    RealmList getMedia();
    void setSource(NewsSource value);
    void setFeedKey(String value);
    void setImageUrl(String value);
    RealmList getItemsRelation();
    void setCommentsRelation(RealmList comments);
    RealmList getCommentsRelation();
    void setItemsRelation(RealmList items);
    Date getPublishedDate();
    String getLink();
    /**
     * The category is typed as Exhibitor rather than as text.
     */
    void setCategory(Exhibitor value);
    Exhibitor getCategory();
    void setLink(String value);
    void setRead(boolean value);
    String getId2();
    void setId(String value);
    boolean isRead();
    int getPriority();
    void setPriority(int value);
    String getSourceId();
    void setSourceId(String sourceId);
    String getRealmId();
    String getImageUrl();
    void setSourceUrl(String value);
    void setRealmId(String value);
    String getSourceUrl();
    void setSourcesRelation(RealmList sources);
    RealmList getSourcesRelation();
    String getTitle();
    void setTitle(String value);
    NewsSource getSource();
    String getGuid();
    void setGuid(String value);
    void setTagsRelation(RealmList links);
    void setPublishedDate(Date value);
    RealmList getTagsRelation();
    String getFeedKey();
    void setSummary(String value);
    void setMedia(RealmList media);
}
