/*
 * Loads one day's appointments (EventDate rows), filtered by category, binding category or event,
 * and groups them into location columns for a timeline grid. reload clears and rebuilds the
 * columns, the favourite and unlocated counts and the overall minute span. The constructor only
 * sets up the repository, so reload must run before the getters return data. Columns sort by
 * favourite count, then location name. Each column keeps its slots in a start-minute TreeMap so
 * that range queries can stop early. toggleFavorite brings the cached slot flags and counts into
 * line with the stored favourite record and re-sorts the columns.
 */
package de.elmenex.messeapp.core.timeline;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import app.realm.ContactRecord;

import app.realm2.RealmUtils;

import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.event.data.EventLocation;

import app2.App;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app.favorites.FavoriteChange;

public class TimelineData {
    private final String bindingCategoryId;
    /**
     * Earliest appointment start, rounded down to a quarter hour by buildColumns; 0 until reload
     * runs.
     */
    private int startMinutes;
    private int endMinutes;
    private final String eventRealmId;
    private final String categoryId;
    private final Date date;
    private EventDateRepository database;
    /**
     * Counts only favourite appointments that have a location, matching the per-column counts.
     */
    private int favoriteCount = 0;
    private int unlocatedCount = 0;
    /**
     * Rebuilt in place by reload; its order after sorting is the column index used by the range
     * getters.
     */
    private List<LocationColumn> columns = new ArrayList<>();


    public TimelineData(Date date, String categoryId,
            String bindingCategoryId, String eventRealmId) throws SQLException {

        this.date = date;
        this.categoryId = categoryId;
        this.eventRealmId = eventRealmId;
        this.bindingCategoryId = bindingCategoryId;

        final BaseActivity activity = App.component.getCurrentActivity();
        Realm metaRealm = activity.getTopicRealm();
        Realm realm = activity.getDefaultRealm();
        // The builder's content realm is the topic's (the event dates), its meta realm the user content
        // (favourites), as EventDatesList hands them on.
        this.database = EventDateRepository.builder()
            .setMetaRealm(realm)
            .setRealm(metaRealm)
            .build();
    }

    /**
     * Returns minutes since midnight in the default Calendar time zone, e.g. 14:30 gives 60*14+30
     * = 870; a missing start counts as 0 and a missing end as 1440, so an open-ended appointment
     * reaches the end of the day.
     */
    private int minutesOfDay(EventDate tx, boolean start) {
        Date date;
        int min = 0;
        if (start) {
            date = tx.getStartTime();
            min = 0;
        } else {
            date = tx.getEndTime();
            min = 60 * 24;
        }
        if (date == null) {
            return min;
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return 60 * cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE);
    }

    /**
     * Records a favourite change stamped with the current time; it must run inside the meta realm
     * transaction opened by toggleFavorite.
     */
    private static void logFavoriteAdded(ContactRecord c, Realm r) {
        c.applyFavoriteChange(new FavoriteChange(
            new Date().getTime(),
            true));
    }

    /**
     * Keeps the timestamp of the record's previous change and only flips the flag to false.
     */
    private static void logFavoriteRemoved(ContactRecord c, Realm r) {
        c.applyFavoriteChange(new FavoriteChange(
            c.getFavoriteChange().timestamp,
            false));
    }


    /**
     * A column of slots for one location, or for all appointments without a location when location
     * is null.
     */
    class LocationColumn implements Comparable<LocationColumn> {
        private Map<Integer,TimelineSlot> slotsByMinute = new TreeMap<>();
        private int favoriteCount = 0;
        private final EventLocation location;


        public LocationColumn(EventLocation l) {
            this.location = l;
        }


        @Override
        public int compareTo(@NonNull LocationColumn that) {
            if (this.favoriteCount > that.favoriteCount) {
                return -1;
            }
            if (this.favoriteCount < that.favoriteCount) {
                return 1;
            }
            if (this.location != null && that.location != null) {
                return this.location.getName().compareTo(that.location.getName());
            }
            if (this.location != null && that.location == null) {
                return -1;
            }
            if (this.location == null && that.location != null) {
                return 1;
            }
            // both nulls:
            return Integer.valueOf(slotsByMinute.size()).compareTo(that.slotsByMinute.size());
        }

        public boolean hasFavorites() {
            return this.favoriteCount > 0;
        }

        public String getLocationId() {
            // Unlocated columns report a fixed placeholder id instead of null, so callers can
            // still put them in sets.
            return this.location == null ? "nO_l0c4t10N" : this.location.getId();
        }

        public String getLocationName() {
            return this.location == null ? "" : this.location.getName();
        }

        public boolean isUnlocated() {
            return location == null;
        }
    }


    class TimelineSlot {

        private View view;
        final EventDate appointment;
        int startMinute;
        int endMinute;
        /** The favourite state that the counts hold for this slot, read when it is built. */
        boolean favorite;


        public TimelineSlot(EventDate eventDate, LocationColumn l) {
            this.appointment = eventDate;
            this.startMinute = minutesOfDay(eventDate, true);
            this.endMinute = minutesOfDay(eventDate, false);
            // The favourite flag is read once here; later changes reach it only through
            // toggleFavorite.
            this.favorite = database.contactRecordFor(eventDate).isFavorite();
        }

        public int getDuration() {
            return getEndMinute() - getStartMinute();
        }

        public int getEndMinute() {
            return endMinute;
        }

        public String getCategoryId() {
            return appointment.getId();
        }

        public String getLocationId() {
            return this.appointment.getLocation() == null
                ? "nO_l0c4t10N"
                : this.appointment.getLocation().getId();
        }

        public int getStartMinute() {
            return startMinute;
        }

        public String getTitle() {
            return appointment.title;
        }

        public String getDescription() {
            return appointment.description;
        }

        public boolean isViewAttached() {
            return this.view != null;
        }

        public boolean isFavorite() {
            // Reads the stored record on each call, so it can differ from the cached favorite
            // field until toggleFavorite updates that field.
            return database.contactRecordFor(appointment).isFavorite();
        }

        public boolean isUnlocated() {
            return appointment.getLocation() == null;
        }

        public void attachView(View v) {
            this.view = v;
        }
    }


    private void buildColumns() {
        // Keyed by location id so that all appointments at one location share a column; a fixed
        // key groups those with no location.
        Map<String,LocationColumn> byLocation = new TreeMap<>();
        int minm = 24 * 60;
        int maxm = 0;
        for (EventDate tx : queryAppointments()) {

            // slot:
            int startm = minutesOfDay(tx, true);
            int endm = minutesOfDay(tx, false);
            // column:
            EventLocation location = tx.getLocation();
            boolean isFavorite = database.contactRecordFor(tx).isFavorite();
            String locationId = location == null ? "___no_LoCATioN___" : location.getId();
            if (location == null) {
                ++unlocatedCount ;
            }
            LocationColumn col = byLocation.get(locationId);
            if (col == null) {
                col = new LocationColumn(location);
                byLocation.put(locationId, col);
                columns.add(col);
            }
            // Favourites without a location are left out of both counts, so an unlocated column
            // never reports favourites.
            if (isFavorite && location != null) {
                ++col.favoriteCount ;
                ++favoriteCount;
            }

            // append slot:
            TimelineSlot slot = new TimelineSlot(tx, col);
            // Keyed by start minute, so a later appointment with the same start in the same column
            // replaces the earlier slot.
            col.slotsByMinute.put(startm, slot);

            if (startm < minm) minm = startm;
            if (endm > maxm) maxm = endm;
        }
        // Rounds down to a quarter hour, e.g. a first start at 545 (9:05) gives 540. With no
        // appointments the start stays at 1440 and the end at 0.
        this.startMinutes = minm / 15 * 15;
        this.endMinutes = maxm;
        Log.i("MIN/MAX", this.startMinutes + " / " + this.endMinutes);

        // Sorted only after all counts are final, because compareTo reads favoriteCount and slot
        // counts.
        Collections.sort(columns);
    }


    @NonNull
    private List<EventDate> queryAppointments() {

        RealmQuery<EventDate> query = this.database.getRealm().where(EventDate.class);

        // Only one filter applies, in the order category, binding category, event; with all three
        // null the query matches only on the date.
        if (this.categoryId != null) {
            query.equalTo(
                RealmUtils.joinWithDots("event", "categoryBindings", "category", "categoryId"),
                categoryId);
        } else if (this.bindingCategoryId != null) {
            query.equalTo(
                RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"),
                bindingCategoryId);
        } else if (this.eventRealmId != null) {
            query.equalTo(
                RealmUtils.joinWithDots("event", "realmId"),
                eventRealmId);
        }

        return query
            .equalTo("date", this.date)
            .findAll();
    }


    public boolean hasFavorites() {
        return this.favoriteCount > 0;
    }


    public boolean hasUnlocated() {
        return this.unlocatedCount > 0;
    }


    public Date getDate() {
        return date;
    }

    public int getSpanMinutes() {
        return endMinutes - startMinutes;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    /**
     * Column indices are clamped to the existing columns and are inclusive. A slot is returned if
     * it ends after startm and starts no later than endm, e.g. range 600–660 keeps a 570–630 slot
     * but drops one ending at 600. Slots that already have a view are left out, so repeated calls
     * during scrolling only hand out new slots. Columns with no matching slot get no map entry.
     */
    public Map<Integer, List<TimelineSlot>> getAppointmentsByColumn(int startCol, int endCol, int startm, int endm) {
        if (startCol < 0) {
            startCol = 0;
        }
        if (endCol >= columns.size()) {
            endCol = columns.size() - 1;
        }
        Map<Integer, List<TimelineSlot>> map = new HashMap<>();
        for (int col = startCol; col <= endCol; ++col) {
            for (TimelineSlot at : columns.get(col).slotsByMinute.values()) {
                if (at.getEndMinute() <= startm) continue; // skip slots ending before the range
                // Slots iterate in ascending start order from the TreeMap, so every later slot in
                // this column starts too late as well.
                if (at.getStartMinute() > endm) break; // time: stop at first slot way too late
                if (at.isViewAttached()) continue; // view: only return slots that are not yet attached
                List<TimelineSlot> list = map.get(col);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(col, list);
                }
                list.add(at);
            }
        }
        return map;
    }


    public int countFavoriteColumns() {
        int result = 0;
        for (LocationColumn c : columns) {
            if (c.hasFavorites()) {
                ++result;
            }
        }
        return result;
    }


    public int getColumnCount() {
        return this.columns.size();
    }


    public List<LocationColumn> getColumns() {
        return Collections.unmodifiableList(this.columns);
    }


    /**
     * Inclusive column indices in current sort order; the TreeSet sorts the ids and removes
     * duplicates.
     */
    public Set<String> getLocationIdsInRange(int left, int right) {
        Set<String> result = new TreeSet<>();
        int colno = -1;
        for (LocationColumn col : this.columns) {
            ++colno ;
            if (colno < left || colno > right) continue;
            result.add(col.getLocationId());
        }
        return result;
    }


    public int getStartMinutes() {
        return startMinutes;
    }


    public void reload() {
        // Clearing first matters: buildColumns only adds to the columns and counters, so without
        // it a reload would double them.
        this.columns.clear();
        this.favoriteCount = 0;
        this.unlocatedCount = 0;
        buildColumns();
    }


    /**
     * The argument is an event-date id. A throwaway slot built from the stored date gives its
     * start minute, which locates the cached slot in each column, and its freshly read favourite
     * state. Only the first column holding a slot with that start minute and id is handled. If the
     * cached and stored states already agree, nothing changes.
     */
    public void toggleFavorite(String categoryId) {
        TimelineSlot dummy = new TimelineSlot(database.getEventDate(categoryId), null);

        for (LocationColumn col : columns) {
            TimelineSlot slot = col.slotsByMinute.get(dummy.startMinute);
            if (slot == null) {
                continue;
            }

            // match the category ids
            if (!slot.getCategoryId().equals(dummy.getCategoryId())) {
                continue;
            }

            // toggle on:
            if (slot.favorite && !dummy.favorite) {
                if (!slot.isUnlocated()) {
                    --this.favoriteCount ;
                    --col.favoriteCount ;
                }
                slot.favorite = false;
                final ContactRecord contactRecord = database.contactRecordFor(slot.appointment);
                database.getMetaRealm().executeTransaction(r -> logFavoriteAdded(contactRecord, r));
                // Re-sorted because favourite counts set the column order.
                Collections.sort(columns);
                return;
            }

            // toggle off:
            if (!slot.favorite && dummy.favorite) {
                if (!slot.isUnlocated()) {
                    ++this.favoriteCount ;
                    ++col.favoriteCount ;
                }
                slot.favorite = true;
                final ContactRecord contactRecord = database.contactRecordFor(slot.appointment);
                database.getMetaRealm().executeTransaction(r -> logFavoriteRemoved(contactRecord, r));
                Collections.sort(columns);
                return;
            }
            return;
        }
    }

}
