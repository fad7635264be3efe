/*
 * Keys of the filter map; each value is the array of strings for that filter.
 */
package app.eventlist;

public enum FilterKey {
  CATEGORY_IDS,
  DAYS,
}
