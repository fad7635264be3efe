/*
 * Keys under which arrays of ids narrow the person list query.
 */
package person;

public enum FilterKey {
    EVENT_DATE_CATEGORY_IDS,
    EVENT_IDS,
    EVENT_DATE_IDS,
    EXHIBITOR_IDS,
    PERSON_FUNCTION_IDS,
    NEWS_ITEM_IDS,
    MATCH_CATEGORY_IDS,
    PERSON_IDS
}
