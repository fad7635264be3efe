package app.exhibitor.list;

/** Enumeration of filterable fields that can be used to restrict an exhibitor list. */
public enum FilterKey {
  /**
   * Each key maps to a String[] of accepted values in a builder's filter map.
   */
  CATEGORY_IDS,
  CITIES,
  COUNTRIES,
  HALL_IDS,
  NEWS_ITEM_IDS,
  EVENT_DATE_IDS,
  PERSON_IDS,
  PLZS,
  PRODUCT_IDS,
  REGIONS,
  STAND_IDS,
  TRADEMARK_IDS,
  ZIP_AREAS
}
