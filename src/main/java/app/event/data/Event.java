package app.event.data;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.exhibitor.Exhibitor;
import app.model.Entity;
import app.links.NewsLink;
import app.persistence.PersonDetails;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stored event record. flags and confirmed are package-private, so only code in this package, such
 * as EventRepository, sets them.
 */
public class Event extends RealmObject implements Entity {
  public String id;
  @Nullable public String source;
  public String title;
  public String subtitle;
  @Nullable public Date startDate;
  @Nullable public Date endDate;
  @Nullable public EventLocation location;
  @Nullable public String organizer;
  @Nullable public String category;
  @Nullable public String description;
  @Nullable public String url;
  @Nullable public String imageUrl;
  @Nullable public String phone;
  @Nullable public String email;
  // data sources, stored as a bit set
  int flags;

  @Nullable public RealmList<CategoryRef> alarms;
  @Nullable public RealmList<EventDate> attendees;
  @Nullable public RealmList<PersonDetails> tags;
  @Nullable public RealmList<NewsLink> notes;
  /**
   * EventRepository sets this to true on every save and reads false entries in findUnconfirmed.
   */
  boolean confirmed;

  @Override public String getId() {
    return id;
  }

  // Getters under the names the lists, detail pages and realm query paths read.
  public String getRealmId() { return id; }
  public String getTitle() { return title; }
  public String getName() { return title; }
  public String getDisplayTitle() { return title; }
  @Nullable public EventLocation getLocation() { return location; }
  /** The lists order the events by their title. */
  public String getSortName() { return title; }
  public String getOrderKey() { return title; }
  /** Searched beside the name: the title and subtitle, lowercased. */
  public String getLowerCaseSearchString() {
    return (title + " " + (subtitle != null ? subtitle : "")).toLowerCase(Locale.ENGLISH);
  }
  @Nullable public String getInfoText() { return description; }
  /** The header background, which the date detail page also takes from url. */
  @Nullable public String getBackgroundUrl() { return url; }
  @Nullable public Date getStartDate() { return startDate; }
  @Nullable public Date getEndDate() { return endDate; }
  /** The bindings the parser stores in alarms (categories), tags (persons) and attendees (dates). */
  @Nullable public RealmList<CategoryRef> getCategoryBindings() { return alarms; }
  @Nullable public RealmList<PersonDetails> getPersonBindings() { return tags; }
  @Nullable public RealmList<EventDate> getEventDates() { return attendees; }
  /** The exhibitors hosting the event's dates, each once; null when the event lists no dates. */
  @Nullable public List<Exhibitor> getExhibitors() {
    if (attendees == null) return null;
    final Set<Exhibitor> exhibitors = new LinkedHashSet<>();
    for (EventDate date : attendees) if (date.recurrence != null) exhibitors.add(date.recurrence);
    return new ArrayList<>(exhibitors);
  }
}
