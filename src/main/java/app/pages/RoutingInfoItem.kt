package app.pages

/**
 * The schedule list's row that opens the arrival information page.
 */
class RoutingInfoItem
