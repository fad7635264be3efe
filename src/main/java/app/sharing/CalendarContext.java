/*
 * A calendar entry stored in Realm, whose id is realmId. Its text fields are nullable, and its
 * dates and all-day flag are kept as strings. sourceFlags and confirmed are package-private and
 * are written by CalendarManager when entries are saved.
 */
package app.sharing;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;

public class CalendarContext extends RealmObject implements Entity {

    @Override
    public String getId() {
        return realmId;
    }

    @Nullable
    public String description;
    @Nullable
    public String location;
    @Nullable
    public String timeZone;
    @Nullable
    public String organizer;
    @Nullable
    public String url;
    public String realmId;
    /** The entry's title, its all-day flag ("true" for all day) and its begin and end dates, as texts. */
    @Nullable
    public String name;
    @Nullable
    public String allDayFlag;
    @Nullable
    public String beginDate;
    @Nullable
    public String endDate;
    /**
     * Set of AppModule values packed as bits, converted with AppModule.toFlags and fromFlags.
     */
    int sourceFlags;
    /**
     * Set to true by CalendarManager on every save.
     */
    boolean confirmed;

    public CalendarContext() {
    }

    public String getName() {
        return name;
    }

    public String getAllDayFlag() {
        return allDayFlag;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLocation() {
        return location;
    }
}
