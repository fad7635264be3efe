package app.sharing;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;

/**
 * Stored calendar data. realmId serves as the id, and CalendarManager writes sourceFlags and
 * confirmed.
 */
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
    int sourceFlags;
    boolean confirmed;

    public CalendarContext() {
    }
}
