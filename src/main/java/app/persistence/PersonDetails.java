package app.persistence;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.n3_2;

import app.event.data.Event;
import app.event.data.EventDate;
import news.NewsItem;

import app.model.Entity;

import app.exhibitor.Exhibitor;

/**
 * Details stored in Realm for a person. It follows the same rule as Person: getId() and b() return
 * realmId, c() sets it, and flags and confirmed back d(), a(), e() and f().
 */
public class PersonDetails extends RealmObject implements Entity, n3_2 {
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
    public boolean d() {
        return confirmed;
    }

    @Override
    public void a(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String b() {
        return realmId;
    }

    @Override
    public void c(final String id) {
        realmId = id;
    }

    @Override
    public int e() {
        return flags;
    }

    @Override
    public void f(final int flags) {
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
     * m9() and r9() read and write the linked person, and E6() and q6() the PersonFunction profile.
     */
    @Override
    public Person m9() {
        return person;
    }

    @Override
    public void r9(final Person person) {
        this.person = person;
    }

    @Override
    public PersonFunction E6() {
        return profile;
    }

    @Override
    public void q6(final PersonFunction profile) {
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
