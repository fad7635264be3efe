/*
 * Shows a list of appointments. loadData runs in a coroutine: it takes the preset items, or
 * fetches them when none are held, keeps the full list in items, narrows it by day and by title,
 * stores the result in displayedItems and passes it to the callback. fillListInfo then builds an
 * unsectioned list from displayedItems, so it only shows data after a load has finished. Layout,
 * binding, clicks and the countdown are handled by AppointmentItemBinder. close releases the
 * binder and cancels the coroutine scope.
 */
package app.list

import android.view.View
import app.action.PageManager
import app.exhibitor.cells.AppointmentItemBinder
import logging.createLoggingScope
import app.settings.SponsorBannerProvider
import app.util.startOfDay as truncateToDay
import app2.App
import app2.R
import loader.DataLoader
import loader.ListInfo
import de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.list.ListUtils.SectionMode
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ui.sections.AppointmentItem

class AppointmentsListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider,
) : BaseListFragment<AppointmentItem>(pageManager, bannerHandler),
    CoroutineScope {

    /**
     * Backs coroutineContext, so every launch in loadData runs here, and close() cancels it
     * through cancel().
     */
    private val scope = createLoggingScope("AppointmentsList")

    /**
     * When null or empty, no day filter applies. Otherwise an item is kept only if its start date,
     * truncated to the start of the day, equals one of these Dates exactly. For example, a day's
     * midnight matches an item starting at 14:30 on that day, but 09:00 on that day matches
     * nothing.
     */
    var dates: Array<out Date>? = null
    /**
     * Holds the full, unfiltered list, set either by the builder or by a non-empty fetch.
     */
    var items: List<AppointmentItem> = emptyList()
    /**
     * Holds the result of the last completed loadData, which fillListInfo reads.
     */
    private var displayedItems: List<AppointmentItem> = emptyList()

    override fun getRegistrationKey(): String = ScreenPath.APPOINTMENT_LIST.toString()

    override fun getNonSelectableViewTypes(): Set<Int> =
        setOf(R.id.appointments_list)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val entityAdapter = AppointmentItemBinder()

    override fun getEmptyMessage(): String =
        CoreUtils.getString(R.string.empty_list_appointments)

    override fun onPageShown() {
    }

    override fun onItemAction(position: Int, entity: AppointmentItem, callback: RecyclerListAdapter.ActionCallback) {
        // do nothing
    }

    override fun getLayoutId(itemClass: Class<out AppointmentItem>): Int = entityAdapter.getLayoutId()

    override fun bindView(view: View, entity: AppointmentItem) {
        entityAdapter.bind(view, entity)
    }

    override fun onItemClick(view: View, item: AppointmentItem) {
        entityAdapter.onItemClick(view, item)
    }

    override fun close() {
        entityAdapter.release()
        cancel()
    }

    override fun addBadge(options: ItemActionBuilder, entity: AppointmentItem): Int = 0

    override fun getListStore(): Nothing? = null

    override fun loadData(callback: DataLoader.ResultCallback<AppointmentItem>?, listFilter: String?) {
        // The result comes back asynchronously through the callback, not as a return value.
        launch {
            val loadedItems = when {
                // Fetches only when nothing is cached, so items preset by the builder are never
                // replaced.
                items.isEmpty() -> App.component.getLogger().fetchEntities()
                else -> items
            }.also { items = it }.let { list ->
                val days = dates
                // isNullOrEmpty smart-casts days to non-null inside this branch.
                if (!days.isNullOrEmpty()) {
                    list.filter { item -> days.any { day -> item.startDate.truncateToDay() == day } }
                } else {
                    list
                }
            }

            // items keeps the full list; the day-filtered list is used below. If items is empty,
            // the next fetch queries the repository again.

            val filteredItems = listFilter?.let { filter ->
                loadedItems.filter {
                    // case-insensitive title match against the filter
                    it.title.contains(filter, true)
                }
            }

            // A null listFilter skips title filtering. An empty filter keeps every item, because
            // contains("") is always true.
            displayedItems = filteredItems ?: loadedItems

            // displayedItems is updated even when no callback is given.
            callback?.onResult(displayedItems)
        }
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // Until the first load completes, this builds from the initial empty list.
        ListUtils.buildSections(listInfo, displayedItems, null, SectionMode.NO_SECTIONS)
    }

    /**
     * Editable mode is expressed only as the binder's countdown switch.
     */
    fun setEditable(editable: Boolean) {
        entityAdapter.setCountdownEnabled(editable)
    }
}
