package app.realm;

import app.favorites.FavoriteChange;
import app.model.Entity;
import app.realm2.UserContentType;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * What the user keeps about one content item in the user content realm: favourite mark, note,
 * read and visited flags, the topic days it is scheduled on, and the linked calendar event and
 * contact. The key is "<TYPE>/<content id>" (RealmUtils.createUserContent).
 */
public class ContactRecord extends RealmObject implements Entity {

	String realmId;

	String typeString;

	String relatedEntityRealmId;

	boolean viewed;

	boolean visited;

	boolean bookmarked;

	boolean opened;

	int progress;

	long favoriteTimestamp;

	boolean favoriteDeleted;

	String notes;

	long noteTimestamp;

	long calendarLookupKey;

	String contactLookupKey;

	RealmList<FavoriteSession> scheduledTopicDays = new RealmList<>();

	// Realm model classes need a public no-argument constructor.
	public ContactRecord() {
	}

	@Override
	public String getId() {
		return realmId;
	}

	/**
	 * The realm id of the content item that the record is about (its content id), as the callers read it: the
	 * favourites export and sync look the entity up by it and send it as the entity's id, the planner takes them as
	 * exhibitor ids. The record's own key ("<TYPE>/<content id>") is getId().
	 */
	public String getRealmId() {
		return relatedEntityRealmId;
	}

	public void setRealmId(String realmId) {
		this.realmId = realmId;
	}

	/**
	 * valueOf throws IllegalArgumentException when typeString names no constant.
	 */
	public UserContentType getType() {
		return UserContentType.valueOf(typeString);
	}

	public void setType(UserContentType type) {
		this.typeString = type.name();
	}

	/** The id of the content item (exhibitor, event date, news item, ...) this record is about. */
	public String getContentId() {
		return relatedEntityRealmId;
	}

	public void setContentId(String contentId) {
		this.relatedEntityRealmId = contentId;
	}

	public boolean isRead() {
		return viewed;
	}

	public void setRead(boolean read) {
		this.viewed = read;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setReadProgress(int progress) {
		this.progress = progress;
	}

	/** Reading progress in percent, 0 to 100. */
	public int getProgress() {
		return progress;
	}

	/** A favourite is a record with a favourite timestamp whose last change did not remove it. */
	public boolean isFavorite() {
		return favoriteTimestamp > 0 && !favoriteDeleted;
	}

	public FavoriteChange getFavoriteChange() {
		return new FavoriteChange(favoriteTimestamp, favoriteDeleted);
	}

	public void applyFavoriteChange(FavoriteChange change) {
		this.favoriteTimestamp = change.timestamp;
		this.favoriteDeleted = change.deleted;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean hasNote() {
		return notes != null && !notes.trim().isEmpty();
	}

	public long getNoteTimestamp() {
		return noteTimestamp;
	}

	public void setNoteTimestamp(long noteTimestamp) {
		this.noteTimestamp = noteTimestamp;
	}

	/** The id of the linked calendar event; 0 when none is linked. */
	public long getCalendarEventId() {
		return calendarLookupKey;
	}

	public void setCalendarEventId(long calendarEventId) {
		this.calendarLookupKey = calendarEventId;
	}

	/** The calendar event id under the name DynamicDetailPageFragment reads: getCalendarEventId. */
	public long getEventId() {
		return getCalendarEventId();
	}

	public void setEventId(long eventId) {
		setCalendarEventId(eventId);
	}

	/** Stores a favourite change, as applyFavoriteChange does. */
	public void saveFavorite(FavoriteChange change) {
		applyFavoriteChange(change);
	}

	/** The lookup key of the linked address-book contact; null or empty when none is linked. */
	public String getContactLookupKey() {
		return contactLookupKey;
	}

	public void setContactLookupKey(String contactLookupKey) {
		this.contactLookupKey = contactLookupKey;
	}

	public RealmList<FavoriteSession> getScheduledTopicDays() {
		return scheduledTopicDays;
	}

	/** Adds the topic day once; a day already scheduled stays as it is. */
	public void addTopicDay(FavoriteSession topicDay) {
		if (!scheduledTopicDays.contains(topicDay)) {
			scheduledTopicDays.add(topicDay);
		}
	}

	public void removeTopicDay(FavoriteSession topicDay) {
		scheduledTopicDays.remove(topicDay);
	}

	public boolean isScheduled() {
		return !scheduledTopicDays.isEmpty();
	}

	/** Whether one of the scheduled topic days falls on the given date. */
	public boolean isScheduledOn(Date date) {
		for (FavoriteSession day : scheduledTopicDays) {
			if (date.equals(day.getDate())) {
				return true;
			}
		}
		return false;
	}
}
