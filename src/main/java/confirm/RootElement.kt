/*
 * Realm-stored root element that keeps its enum type as text in title and its UTC date as text in
 * subtitle, reading and writing both through property delegates. The children field holds
 * RootGroup results, and label is stored as given.
 */
package confirm

import app.prefs.delegate.DateFormatPropertyDelegate
import app.prefs.delegate.EnumPropertyDelegate
import io.realm.RealmObject
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.model.Entity

open class RootElement : RealmObject(), Entity {
    protected var realmId: String? = null

    @JvmField
    protected var revision: Int = 0

    @JvmField
    protected var deleted: Boolean = false

    // Backing value of [type]
    @JvmField
    protected var title: String = ""

    @JvmField
    var label: String? = null

    // Backing value of [fromUtcDateTime]
    @JvmField
    protected var subtitle: String? = null

    @Suppress("MemberVisibilityCanBePrivate")
    @JvmField
    var children: RealmResults<RootGroup>? = null

    /**
     * Throws while realmId is still null.
     */
    override fun getId(): String = realmId!!

    enum class Type {
        NAVIGATION_DRAWER,
        DASHBOARD,
        APP_SHORTCUTS,
        UNDEFINED
    }

    var type: Type by EnumPropertyDelegate(
            Type.UNDEFINED,
            { title },
            { title = it }
    )

    var fromUtcDateTime: Date? by DateFormatPropertyDelegate(
            createUtcDateFormat(),
            { subtitle },
            { subtitle = it }
    )

    /**
     * Locale.US keeps the digits stable, and UTC makes the stored text the same whatever the
     * device time zone.
     */
    private fun createUtcDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
