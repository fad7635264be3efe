package app.exhibitor;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.data2.StandBinding;
import app.event.data.EventDate;
import app.links.NewsLink;
import app.localfile.LocalFileSummary;
import app.model.Entity;
import app.persistence.PersonDetails;
import app.product.Product;
import app.trademark.Trademark;

import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import news.NewsItem;

import tags.Tag;

/**
 * Stored exhibitor (organization). The fields carry the names that the list queries and search
 * fields name as paths; eventDates and newsItems are the event dates and news items that link to
 * this exhibitor.
 */
public class Exhibitor extends RealmObject implements Entity {
    public String realmId;
    public String name;
    public String orderKey;
    @Nullable public String lowerCaseSearchString;
    @Nullable public String description;
    @Nullable public String descriptionTitle;
    @Nullable public String street;
    @Nullable public String postCode;
    @Nullable public String zipArea;
    @Nullable public String city;
    @Nullable public String region;
    @Nullable public String country;
    @Nullable public String logoUrl;
    @Nullable public String pictureUrl;
    /** The contact card's phone, fax, mail address and website. */
    @Nullable public String phone;
    @Nullable public String fax;
    @Nullable public String email;
    @Nullable public String web;
    /**
     * Lists sort by level, highest first; a level of 3 or more gets the top-rated badge.
     */
    public int level;
    /**
     * Ranked exhibitors lead a search result, lowest ranking first.
     */
    @Nullable public Integer ranking;
    /**
     * A MatchConnectionStatus name.
     */
    @Nullable public String connectionStatus;

    public RealmList<CategoryRef> categoryBindings;
    public RealmList<StandBinding> standBindings;
    public RealmList<PersonDetails> personBindings;
    public RealmList<Product> products;
    public RealmList<Trademark> trademarks;
    public RealmList<Tag> tags;
    public RealmList<LocalFileSummary> downloads;
    public RealmList<NewsLink> links;
    public RealmResults<EventDate> eventDates;
    public RealmResults<NewsItem> newsItems;

    /**
     * Display state of a list, not stored: highlighted rows get the accent colour, and atstand
     * marks rows shown in the at-stand section.
     */
    public boolean highlighted;
    public boolean atstand;

    @Override
    public String getId() {
        return realmId;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Integer getRanking() {
        return ranking;
    }

    public RealmList<StandBinding> getStandBindings() {
        return standBindings;
    }

    public RealmList<Product> getProducts() {
        return products;
    }

    public RealmList<Trademark> getTrademarks() {
        return trademarks;
    }

    public RealmList<LocalFileSummary> getDownloads() {
        return downloads;
    }

    public RealmResults<NewsItem> getNewsItems() {
        return newsItems;
    }

    /**
     * A missing or unknown status gives UNDEFINED.
     */
    public MatchConnectionStatus getMatchConnectionStatus() {
        try {
            return MatchConnectionStatus.valueOf(connectionStatus);
        } catch (final Throwable t) {
            return MatchConnectionStatus.UNDEFINED;
        }
    }

    public String getImageUrl() {
        return pictureUrl;
    }

    public int getPriority() {
        return level;
    }

    public RealmList<CategoryRef> getCategoryRefs() {
        return categoryBindings;
    }

    public RealmResults<EventDate> getEvents() {
        return eventDates;
    }
}
