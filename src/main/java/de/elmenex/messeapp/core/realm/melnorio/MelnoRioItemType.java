package de.elmenex.messeapp.core.realm.melnorio;

/**
 * The kinds of navigation items that the navigation JSON names in an item's type. PROVIDED_ITEM
 * marks an item whose page the app registers itself; the navigation only overrides its texts.
 * UNKNOWN stands for a missing or unknown type string, so such an item builds no page.
 */
public enum MelnoRioItemType {
    MENU_ITEM,
    PUBLIC_TRANSPORT_MENU_ITEM,
    FAVORITE_MENU_ITEM,
    CHILD_NUMBER_SUMMARIZING_MENU_ITEM,
    INFO_ITEM,
    IMAGE_ITEM,
    PDF_ITEM,
    WEB_ITEM,
    ORGANIZATION_LIST_ITEM,
    COUNTRY_LIST_ITEM,
    CITY_LIST_ITEM,
    EVENT_LIST_ITEM,
    EVENT_DATE_LIST_ITEM,
    DAY_LIST_ITEM,
    HALL_LIST_ITEM,
    SOLRARIX_ITEM,
    PERSON_LIST_ITEM,
    TRADEMARK_LIST_ITEM,
    PRODUCT_LIST_ITEM,
    NEWS_LIST_ITEM,
    CATEGORY_LIST_ITEM,
    ORGANIZATION_FAVORITE_LIST_ITEM,
    EVENT_DATE_FAVORITE_LIST_ITEM,
    PERSON_FAVORITE_LIST_ITEM,
    PRODUCT_FAVORITE_LIST_ITEM,
    TRADEMARK_FAVORITE_LIST_ITEM,
    NEWS_FAVORITE_LIST_ITEM,
    CATEGORY_FAVORITE_LIST_ITEM,
    NOTE_LIST_ITEM,
    CALENDAR_ENTRY_LIST_ITEM,
    ROUTING_ITEM,
    GLOBAL_SEARCH_ITEM,
    WHERE_AM_I_ITEM,
    UPDATE_DATA_ITEM,
    SELFIECAM_ITEM,
    MATCHMAKING_ITEM,
    QRCODE_SCANNER_ITEM,
    DETAIL_ITEM,
    PROVIDED_ITEM,
    UNKNOWN;

    /**
     * The type that the given string names exactly, or UNKNOWN.
     */
    public static MelnoRioItemType fromName(String name) {
        if (name != null) {
            for (MelnoRioItemType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
