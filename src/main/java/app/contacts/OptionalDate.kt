package app.contacts

import java.util.Date

/**
 * A date that may be missing, such as the result of parsing a day text that may be invalid.
 */
class OptionalDate private constructor(private val value: Date?) {

    val isPresent: Boolean
        get() = value != null

    /** The date; throws when there is none, so check isPresent first. */
    fun get(): Date = value ?: throw NoSuchElementException("no date present")

    companion object {
        @JvmStatic
        fun of(date: Date): OptionalDate = OptionalDate(date)

        @JvmStatic
        fun empty(): OptionalDate = OptionalDate(null)
    }
}
