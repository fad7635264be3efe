package app.action

/**
 * Shows the page in its own activity; the sections' "show all" cells and list binders call it.
 */
fun PageItem.navigate() = showCurrentPage()
