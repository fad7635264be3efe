package de.elmenex.messeapp.core.realm.garteto

/**
 * How a fair edition of the topic switcher is opened: INAPP switches the app to its topic, STORE
 * opens its own app or its store page.
 */
enum class TopicConfigType {
    INAPP,
    STORE,
}
