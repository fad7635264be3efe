/*
 * Each XML webservice of a data update, with the path segment that Downloader puts after the
 * backend base URL. Downloader also uses that segment as the name of the local file and in its log
 * messages.
 */
package app.download;

/**
 * The XML webservices of a data update, each with its path relative to the backend base URL.
 */
public enum WebserviceId {
    /**
     * Declaration order is the load order: Downloader iterates an EnumSet, which follows ordinal
     * order.
     */
    EXHIBITORS("exhibitors"),
    EVENTS("events"),
    CUSTOM_ENTITIES("customentities"),
    HALLS("halls"),
    PRODUCTS("products"),
    TRADEMARKS("trademarks"),
    PERSONS("persons"),
    PERSON_FUNCTIONS("personfunctions"),
    SPONSORS("sponsors"),
    CATEGORIES("categories"),
    STAND_BINDING_CATEGORIES("standbindingcategories"),
    EVENT_CATEGORIES("eventcategories"),
    EVENTDATE_CATEGORIES("eventdatecategories"),
    PRODUCT_CATEGORIES("productcategories"),
    TRADEMARK_CATEGORIES("trademarkcategories"),
    NEWS_CATEGORIES("newscategories"),
    CUSTOM_ENTITY_CATEGORIES("customentitycategories"),
    PERSON_CATEGORIES("personcategories"),
    SOTUSER_CATEGORIES("sotusercategories"),
    MATCH_CATEGORIES("matchcategories");

    /**
     * Must be unique, because the local file is named path plus ".xml".
     */
    public final String path;

    WebserviceId(String path) {
        this.path = path;
    }
}
