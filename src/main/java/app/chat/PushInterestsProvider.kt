package app.chat

/**
 * Gives the push topics the app device subscribes to, in the order they are sent. A branding
 * supplies its own through the app module; the default has none.
 */
fun interface PushInterestsProvider {
    fun get(): List<String>
}
