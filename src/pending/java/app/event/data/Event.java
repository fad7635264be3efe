package app.event.data;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;
import app.model.Entity;
import app.links.NewsLink;
import app.persistence.PersonDetails;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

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

  public String getTitle() {
    return title;
  }

  /** The lists order the events by their title. */
  public String getSortName() {
    return title;
  }

  @Nullable public Date getStartDate() {
    return startDate;
  }

  @Nullable public Date getEndDate() {
    return endDate;
  }
}
