package app.events

/**
 * Asks the list whose fragment tag is [tag] to load its data again; other lists ignore it.
 */
class RoutePathEvent(@JvmField val tag: String?)
