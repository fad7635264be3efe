package app.contacts

/**
 * Wraps a value handed on through LiveData so that it is taken once: [get] returns it the first
 * time and null afterwards, when the LiveData delivers it again to a new observer.
 */
class Event<T>(private val content: T) {
    private var handled = false

    @Suppress("UNCHECKED_CAST")
    fun <R> get(): R? {
        if (handled) return null
        handled = true
        return content as R
    }
}
