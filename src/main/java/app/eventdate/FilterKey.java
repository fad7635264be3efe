/*
 * Keys of the filter map that list builders fill and lists query by.
 */
package app.eventdate;

public enum FilterKey {
    CATEGORY_IDS,
    EVENT_CATEGORY_IDS,
    EVENT_IDS,
    EXHIBITOR_IDS,
    LOCATION_NAMES,
    DAYS
}
