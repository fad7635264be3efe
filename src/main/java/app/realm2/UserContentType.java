/*
 * Kinds of user content a ContactRecord can refer to, stored by name.
 */
package app.realm2;

public enum UserContentType {
    CATEGORY,
    PERSON,
    CUSTOM_ENTITY,
    PRODUCT,
    ARTICLE,
    EDITION,
    EXHIBITOR,
    NEWS_ITEM,
    TRADEMARK,
    EVENT_DATE,
    EVENT,
}
