package app.persistence;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.app_persistence_PersonDetailsRealmProxyInterface;

import app.event.data.Event;
import app.event.data.EventDate;
import news.NewsItem;

import app.model.Entity;

import app.exhibitor.Exhibitor;

/**
 * Details stored in Realm for a person. It follows the same rule as Person: getId() and realmGet$realmId() return
 * realmId, realmSet$realmId() sets it, and flags and confirmed back realmGet$confirmed(), realmSet$confirmed(), realmGet$flags() and realmSet$flags().
 */
public class PersonDetails extends RealmObject implements Entity, app_persistence_PersonDetailsRealmProxyInterface {
    String realmId;
    int flags;
    boolean confirmed;
    public Person person;
    public PersonFunction profile;
    public RealmResults<Event> tags;
    public RealmResults<EventDate> attachments;
    public RealmResults<Exhibitor> reactions;
    public RealmResults<NewsItem> sharedItems;

    @Override
    public String getId() {
        return realmId;
    }

    @Override
    public boolean realmGet$confirmed() {
        return confirmed;
    }

    @Override
    public void realmSet$confirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String realmGet$realmId() {
        return realmId;
    }

    @Override
    public void realmSet$realmId(final String id) {
        realmId = id;
    }

    @Override
    public int realmGet$flags() {
        return flags;
    }

    @Override
    public void realmSet$flags(final int flags) {
        this.flags = flags;
    }

    /**
     * All four result lists start null until set.
     */
    public PersonDetails() {
        setTags(null);
        setAttachments(null);
        setReactions(null);
        setSharedItems(null);
    }

    public String getRealmId() {
        return realmId;
    }

    public void setRealmId(final String realmId) {
        this.realmId = realmId;
    }

    public void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public Person getPerson() {
        return person;
    }

    public PersonFunction getProfile() {
        return profile;
    }

    /** The profile under the name the binding queries give it ("personFunction"). */
    public PersonFunction getPersonFunction() {
        return profile;
    }

    public RealmResults<EventDate> getAttachments() {
        return attachments;
    }

    public RealmResults<Event> getTags() {
        return tags;
    }

    public RealmResults<Exhibitor> getReactions() {
        return reactions;
    }

    public RealmResults<NewsItem> getSharedItems() {
        return sharedItems;
    }

    public void setAttachments(final RealmResults eventDates) {
        this.attachments = eventDates;
    }

    public void setTags(final RealmResults events) {
        this.tags = events;
    }

    public void setReactions(final RealmResults reactions) {
        this.reactions = reactions;
    }

    public void setSharedItems(final RealmResults newsItems) {
        this.sharedItems = newsItems;
    }

    /**
     * realmGet$person() and realmSet$person() read and write the linked person, and realmGet$profile() and realmSet$profile() the PersonFunction profile.
     */
    @Override
    public Person realmGet$person() {
        return person;
    }

    @Override
    public void realmSet$person(final Person person) {
        this.person = person;
    }

    @Override
    public PersonFunction realmGet$profile() {
        return profile;
    }

    @Override
    public void realmSet$profile(final PersonFunction profile) {
        this.profile = profile;
    }

    /** The event dates that bind the person (queries on "personBindings.eventDates"). */
    public RealmResults<EventDate> getEventDates() {
        return attachments;
    }

    /** The events that bind the person (queries on "personBindings.events"). */
    public RealmResults<Event> getEvents() {
        return tags;
    }
}
