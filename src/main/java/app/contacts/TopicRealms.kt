package app.contacts

import io.realm.Realm
import java.io.Closeable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The topic's data realm and the user-content realm, opened together and closed together.
 */
internal class TopicRealms(val realm: Realm, val ucRealm: Realm) : Closeable {
    override fun close() {
        ucRealm.close()
        realm.close()
    }
}

/**
 * The day of a topic date as the configuration writes it ("yyyy-MM-dd HH:mm"), at its midnight.
 */
internal fun parse(date: String?): Date {
    val parsed = try {
        date?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(it) }
    } catch (e: ParseException) {
        null
    } ?: throw IllegalArgumentException("Invalid topic date: $date")
    return DateTextFormatter.startOfDay(parsed)
}

internal fun addMinutes(date: Date, minutes: Int): Date = DateTextFormatter.addMinutes(date, minutes)
