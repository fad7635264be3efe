package app.event.data;

import androidx.annotation.Nullable;

import util.IdHasher;

/**
 * Creates the EventLocation of an imported event or event date; its fields are package-private,
 * so the event import (app.event.EventParser) builds it here.
 */
public final class EventLocations {

    private EventLocations() {
    }

    /**
     * Locations without an id get the hash of their name, so events at the same place share one.
     */
    public static EventLocation create(@Nullable String id, String name, @Nullable String linkType, @Nullable String linkId, @Nullable String actionParams) {
        EventLocation location = new EventLocation();
        location.realmId = id != null ? id : IdHasher.hash(name);
        location.name = name;
        location.linkTypeName = linkType;
        location.linkId = linkId;
        location.actionParams = actionParams;
        return location;
    }
}
