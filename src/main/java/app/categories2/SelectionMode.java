/*
 * Declares four selection mode constants; their effects live wherever they are read.
 */
package app.categories2;

public enum SelectionMode {
    SELECTION_PERSIST_IMMEDIATELY,

    SELECTION_PERSIST_NONE,

    DEFAULT,

    ADD_ALL_CAT_SECTION


}
