package app.categories2;

/**
 * Whether a category page lets the user pick categories, and where a pick is kept.
 */
public enum SelectionMode {
    /** A plain list: a tap opens the category. */
    NO_SELECTION,
    /** A tap toggles the category's selection; the page keeps it and the caller stores it. */
    SELECTION_PERSIST_NONE
}
