package account

import android.view.View
import android.widget.TextView
import app.match.event.FavoriteSyncFailedEvent
import app.match.event.FavoriteSyncStartedEvent
import app.match.event.TimestampHolder
import app2.App
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Header row that shows when favorites were last synced and starts a sync when tapped. It listens
 * on the default EventBus from onViewAttached until close.
 */
open class FavoritesSyncHeader(
        activity: BaseActivity
) : BaseFragment<Any, Any>(activity) {

    /**
     * Stays null until onViewAttached runs. Until then every text update is skipped.
     */
    private var syncTextView: TextView? = null
    /**
     * The !! throws at construction if the component returns no sync manager.
     */
    val favorites: FavoriteSyncManager = App.component.getFavorites()!!

    override val layoutRes: Int
        get() = R.layout.favorites_sync_header

    override fun onViewAttached() {
        // start listening to events
        EventBus.getDefault().register(this)
        // find the sync text view
        syncTextView = view.findViewById(R.id.favorites_sync_time)

        // listen to header clicks
        view.setOnClickListener(this::onHeaderClick)
    }

    /**
     * Must pair with the register call in onViewAttached. EventBus throws if the same subscriber
     * registers twice without unregistering in between.
     */
    override fun close() {
        // unregister from events
        EventBus.getDefault().unregister(this)
    }

    /**
     * While a sticky start event is still present, the "syncing" label stays. Otherwise the stored
     * timestamp is shown again.
     */
    override fun onDetach() {
        // do not change the time if there is a running sync
        if (EventBus.getDefault().getStickyEvent(FavoriteSyncStartedEvent::class.java) == null) {
            // set time from preferences
            val timestamp = CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0L)
            updateSyncTime(timestamp)
        }
    }

    /**
     * Only an explicit false blocks the tap. A delay of 0 asks for an immediate sync.
     */
    private fun onHeaderClick(v: View) {
        // verify interactive state
        if (isInteractive == false) return

        // trigger an immediate sync
        favorites.scheduleSyncAfter(0)
    }

    /**
     * Takes milliseconds since the epoch. Zero, a negative value, or no stored profile shows "not
     * synced". Otherwise it shows the date and time in the device's format.
     */
    private fun updateSyncTime(timestamp: Long) {
        // return if the text view is not available
        syncTextView ?: return

        // get the profile store
        val store = App.component.getMessenger()

        // set sync text
        if (timestamp <= 0L || store.loadProfile() == null) {
            // never synced or no profile set
            syncTextView?.setText(R.string.favorites_not_synced)
        } else {
            // date of the last sync
            val lastSync = Date(timestamp)

            // Produces the label, a space, the date, a space, then the time.
            val timestampText = StringBuilder(CoreUtils.getString(R.string.favorites_last_sync))
                    .append(" ")
                    .append(android.text.format.DateFormat.getDateFormat(activity).format(lastSync))
                    .append(" ")
                    .append(android.text.format.DateFormat.getTimeFormat(activity).format(lastSync))

            // set sync text
            syncTextView?.text = timestampText
        }
    }

    /**
     * Because it is sticky, a start event posted before registration is still delivered, so a
     * header attached mid-sync shows "syncing".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncStartedEvent(event: FavoriteSyncStartedEvent) {
        // set "loading" to the header
        syncTextView?.setText(R.string.favorites_syncing)
    }

    /**
     * On failure it falls back to the last successful timestamp from preferences. That is 0, which
     * shows "not synced", if none was ever stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncFailedEvent(event: FavoriteSyncFailedEvent) {
        // set timestamp to the header
        val timestamp = CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0L)
        updateSyncTime(timestamp)
    }

    /**
     * On success it uses the event's own timestamp rather than preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncSuccessfulEvent(event: TimestampHolder) {
        // set timestamp to the header
        updateSyncTime(event.timestamp)
    }
}
