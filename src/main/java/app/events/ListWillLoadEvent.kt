package app.events

/**
 * Posted when a list fragment is set up and about to load its data; [fragmentTag] names it.
 */
class ListWillLoadEvent(@JvmField val fragmentTag: String?)
