/*
 * A non-paginated list page of StopEvent items whose stop ids and limits are set by its builder.
 * Each loadData call clears the items and then delivers an empty list through the callback. That
 * happens when there are no stop ids, when the lookup for the first id finishes, and when it
 * throws. Delivery is always posted to the main looper. Rows are bound, and clicks handled, by a
 * TimeItemBinder.
 */
package app.stops.page

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.action.PageManager
import app.contacts.MainThreadTask
import app.exhibitor.cells.TimeItemBinder
import app.journey.StopEvent
import app.list.BaseListFragment
import loader.DataLoader.ResultCallback
import loader.ListInfo
import app.settings.SponsorBannerProvider
import app2.App
import app2.AppSettings
import app2.R
import java.util.Date
import javax.inject.Inject

class StopEventListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider,
    private val topicManager: AppSettings
) : BaseListFragment<StopEvent>(
    pageManager,
    bannerHandler
) {
    /**
     * Only the first id is passed to the lookup; an empty array skips the lookup entirely.
     */
    var stopIds: Array<String> = emptyArray()
    var maxResults: Int? = null
    var maxTransfers: Int? = null
    lateinit var date: Date

    /**
     * No code assigns this field, so getRegistrationKey returns null.
     */
    private val label: String? = null
        get() = field

    private val items = mutableListOf<StopEvent>()
    private val clickHandler = TimeItemBinder()

    override fun isPaginated(): Boolean {
        return false
    }


    override fun getListStore(): Nothing? {
        return null
    }

    override fun getRegistrationKey(): String? {
        return label
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // Since loadData clears items and never refills them, the count reported after a load is
        // 0.
        listInfo.itemCount = items.size
    }

    override fun loadData(callback: ResultCallback<StopEvent>?, query: String?) {
        MainThreadTask {
            items.clear()

            // The use case may be null, in which case the safe call below skips the lookup.
            val useCase = App.instance.createTopicComponent(topicManager.storageConfig).optional

            if (stopIds.isEmpty()) {
                deliverOnMainThread(callback, emptyList())
                return@MainThreadTask
            }

            try {
                // the lookup result is not used; an empty list is delivered in every case
                useCase?.lookup(stopIds[0])
                deliverOnMainThread(callback, emptyList())
            } catch (e: Exception) {
                Log.e("StopEventListPageItem", "error during api fetch", e)
                deliverOnMainThread(callback, emptyList())
            }
        }
    }

    private fun deliverOnMainThread(callback: ResultCallback<StopEvent>?, items: List<StopEvent>) {
        // Posting makes the callback run on the main thread in a later message, after loadData's
        // task body has returned, even if the caller is already on the main thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            callback?.onResult(items)
        }
    }

    override fun bindView(view: View, item: StopEvent) {
        clickHandler.bind(view, item)
    }

    override fun onItemClick(view: View, item: StopEvent) {
        clickHandler.bindView(view, item)
    }

    override fun getLayoutId(viewType: Class<out StopEvent>): Int {
        return R.layout.stop_event_list_item
    }

    override fun initialize() {
    }

    override fun close() {
    }

    private companion object
}
