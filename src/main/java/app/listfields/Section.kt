/*
 * Abstract base for list-screen sections: a subclass picks its SectionType in its super call, and
 * that read-only type is how callers tell sections apart.
 */
package app.listfields

/**
 * Describes a section in a list screen.
 *
 * @param type The type of this section.
 */
abstract class Section(
        val type: SectionType
) {
    /**
     * Section kinds; each subclass in these files hands a different constant to the base
     * constructor, so the type alone distinguishes them.
     */
    enum class SectionType {
        TITLE,
        CONTACT,
        MATCH_CONTACT,
        DESCRIPTION,
        EXHIBITOR_LIST,
        PRODUCT_LIST,
        TRADEMARK_LIST,
        EVENT_LIST,
        EVENTDATE_LIST,
        NEWS_LIST,
        CATEGORY_LIST,
        STAND_LIST,
        STAND_BINDING_CATEGORIES,
        LINK_LIST,
        INTEREST_LIST,
        PERSON_LISTS,
        USER_PROFILE_LIST,
        FUNCTION_LISTS,
        GALLERY,
        INFO,
        LOCATION,
        DATE,
        COMPANY,
        AREA_OF_RESPONSIBILITY,
        NOTES,
        PLANNING,
        TICKET_DETAILS,
        FAV_SYNC,
        MATCH_PROFILE,
        TICKET,
        SUBTITLE,
        LOGO,
        STAND,
        ADDRESS,
        CATEGORY,
        COUNTRY,
        WEBSITE,
        EMAIL,
        FAVORITE,
        BADGE,
        DIVIDER,
        JOB_TITLE,
        EXHIBITOR,
        TIME,
        PERSONS,
        LANGUAGE,
        TYPE
    }
}
