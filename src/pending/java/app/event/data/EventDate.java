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

import java.util.Date;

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

  /** The id under the name the realm queries and the other models use. */
  public String getRealmId() {
    return id;
  }

  @Nullable public EventLocation getLocation() {
    return location;
  }

  /** The day of the start, at midnight; the lists group and filter the dates by it. */
  @NotNull public Date getDate() {
    return DateChecksKt.startOfDay(startDate);
  }

  /** The start; all-day dates have no time of day and so none. */
  @Nullable public Date getStartTime() {
    return allDay ? null : startDate;
  }

  @Nullable public Date getEndTime() {
    return allDay ? null : endDate;
  }

  public boolean isAllDay() {
    return allDay;
  }

  /** The date's category bindings, which the parser stores in alarms. */
  public RealmList<CategoryRef> getCategoryBindings() {
    return alarms;
  }

  /** The lists order the dates by their title. */
  public String getSortName() {
    return title;
  }
}
