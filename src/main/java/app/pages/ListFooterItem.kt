package app.pages

/**
 * The schedule list's closing row, shown after the routing info row.
 */
class ListFooterItem
