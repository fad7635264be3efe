package core;

import java.util.EnumSet;

/**
 * The part of the app, or the kind of data update, that a stored item came from. A store records
 * the set of sources of each item as a bit field (bit n for the constant with ordinal n), so the
 * order of the constants must stay as it is once data has been saved.
 */
public enum AppModule {
    FLEX_NAVI,
    HALLS,
    ROUTING,
    MATCH,
    MAGAZINE,
    NEWS,
    NEWS_SOURCE,
    SPONSOR,
    TRADEMARK,
    EXHIBITOR_CATEGORY,
    STAND_BINDING_CATEGORY,
    EVENT_CATEGORY,
    EVENT_DATE_CATEGORY,
    PRODUCT_CATEGORY,
    TRADEMARK_CATEGORY,
    NEWS_CATEGORY,
    CUSTOM_ENTITY_CATEGORY,
    PERSON_CATEGORY,
    SOTUSER_CATEGORY,
    MATCH_CATEGORY,
    EXHIBITOR, EVENT, CUSTOM_ENTITY, PRODUCT, PERSON, PERSON_FUNCTION;

    /**
     * A null or empty set gives 0.
     */
    public static int toFlags(EnumSet<AppModule> modules) {
        int flags = 0;
        if (modules != null) {
            for (AppModule module : modules) {
                flags |= 1 << module.ordinal();
            }
        }
        return flags;
    }

    /**
     * Returns a new, modifiable set; bits that name no constant are ignored.
     */
    public static EnumSet<AppModule> fromFlags(int flags) {
        EnumSet<AppModule> modules = EnumSet.noneOf(AppModule.class);
        for (AppModule module : values()) {
            if ((flags & (1 << module.ordinal())) != 0) {
                modules.add(module);
            }
        }
        return modules;
    }
}
