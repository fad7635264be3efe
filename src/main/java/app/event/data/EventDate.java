package app.event.data;

import app.badge.CategoryRef;
import app.model.Entity;
import app.exhibitor.Exhibitor;
import app.links.NewsLink;
import app.persistence.PersonDetails;
import app.schedule.Schedulable;
import app.util.DateChecksKt;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventDate extends RealmObject implements Entity, Schedulable {

  public String id;
  @Nullable public String source;
  public String title;
  public String subtitle;
  public Date startDate;
  @Nullable public Date endDate;
  @Nullable public Date lastModified;
  public boolean allDay;
  @Nullable public EventLocation location;
  @Nullable public String timeZone;
  @Nullable public String organizer;
  @Nullable public String category;
  @Nullable public String description;
  @Nullable public String url;
  @Nullable public String phone;
  @Nullable public Integer priority;
  @Nullable public String email;
  @Nullable public String imageUrl;
  @Nullable public String logoUrl;
  @Nullable public String language;
  public Event event;
  @Nullable public Exhibitor recurrence;
  @Nullable public String note;
  public boolean synced;
  public RealmList<CategoryRef> alarms;
  public RealmList<PersonDetails> tags;
  public RealmList<NewsLink> notes;
  // data sources, stored as a bit set
  int flags;
  /**
   * Same role as Event.confirmed; EventDateRepository writes it.
   */
  boolean confirmed;

  /**
   * endDate is nullable, so DateChecksKt.mean can receive a null end.
   */
  @NotNull public Date getMeanDate() {
    return DateChecksKt.mean(startDate, endDate);
  }

  @Override public String getId() {
    return id;
  }

  // Getters under the names the lists, detail pages and realm query paths read.
  public String getRealmId() { return id; }
  public String getName() { return title; }
  public String getDisplayTitle() { return title; }
  /** The lists order the dates by their title. */
  public String getSortName() { return title; }
  public String getOrderKey() { return title; }
  /** Searched beside name, company and location: the title and subtitle, lowercased. */
  public String getLowerCaseSearchString() {
    return (title + " " + (subtitle != null ? subtitle : "")).toLowerCase(Locale.ENGLISH);
  }
  @Nullable public String getCompany() { return organizer; }
  @Nullable public String getDescription() { return description; }
  @Nullable public String getInfoText() { return description; }
  @Nullable public String getUrl() { return url; }
  @Nullable public EventLocation getLocation() { return location; }
  public Date getStartDate() { return startDate; }
  @Nullable public Date getEndDate() { return endDate; }
  /** The day of the start, at midnight; the lists group and filter the dates by it (null without a start). */
  public Date getDate() { return startDate == null ? null : DateChecksKt.startOfDay(startDate); }
  /** The start; all-day dates have no time of day and so none. */
  @Nullable public Date getStartTime() { return allDay ? null : startDate; }
  @Nullable public Date getEndTime() { return allDay ? null : endDate; }
  public boolean isAllDay() { return allDay; }
  public boolean isFulltime() { return allDay; }
  /** A date of a serial event: its event takes place on more than one date. */
  public boolean isSerial() { return event != null && event.attendees != null && event.attendees.size() > 1; }
  public Event getEvent() { return event; }
  /** The date's event, as the one-element list the detail page's event section shows. */
  public List<Event> getEvents() { return event == null ? Collections.emptyList() : Collections.singletonList(event); }
  /** The exhibitor hosting the date, which the parser stores in recurrence. */
  @Nullable public Exhibitor getExhibitor() { return recurrence; }
  public List<Exhibitor> getExhibitors() { return recurrence == null ? Collections.emptyList() : Collections.singletonList(recurrence); }
  /** The bindings the parser stores in alarms (categories), tags (persons) and notes (links). */
  public RealmList<CategoryRef> getCategoryBindings() { return alarms; }
  public RealmList<PersonDetails> getPersonBindings() { return tags; }
  public RealmList<NewsLink> getLinks() { return notes; }
}
