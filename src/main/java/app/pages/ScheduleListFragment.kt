/*
 * Shows the user's scheduled exhibitors grouped by date, followed by a routing info row and a
 * footer. loadData orders the dates, counts and queries each date's scheduled exhibitors, and
 * registers a merge listener. That listener inserts date headers, records section sizes in
 * listInfo and hands the rows to the callback, and fillListInfo and onBindHeader later read the
 * same listInfo. initialize must run first, since it creates the persistence helper and exhibitor
 * binder that loading, binding and clicks use. A schedule change event sets a pending flag and
 * posts a route path event, and onResume reposts that event until the next load clears the flag.
 */
package app.pages

import android.view.View
import android.widget.TextView
import app.action.PageManager
import app.contacts.DateTextFormatter
import app.event.data.Event
import app.event.data.EventDate
import app.events.RoutePathEvent
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app.exhibitor.cells.EventDateItemBinder
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.ScheduleItemBinder
import app.exhibitor.list.FilterKey
import app.list.EmptyState
import app.list.BaseListFragment
import app.list.BaseListFragment.MarkType
import loader.DataLoader
import loader.ListInfo
import app.match.event.DatePayload
import app.sections.NewsSection.NewsData as NewsListData
import io.realm.kotlin.oneOf
import app.realm2.RealmUtils
import app.realm2.UserContentType
import app.realmlist.ExhibitorResultList
import app.settings.SponsorBannerProvider
import app.text.StringUtils
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.list.MergedRealmList
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.bannerengine.BannerPlace
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import io.realm.RealmModel
import io.realm.RealmResults
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class ScheduleListFragment @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseListFragment<Any>(pageManager, bannerHandler) {

    /**
     * Receives only the Exhibitor rows of each merged result and serves as the list store.
     */
    private lateinit var exhibitorListDataDelegate: ExhibitorResultList<Exhibitor, ExhibitorPersistenceHelper>

    private lateinit var exhibitorPersistenceHelper: ExhibitorPersistenceHelper

    private lateinit var exhibitorCellManager: ExhibitorCellBinder

    private lateinit var eventCellManager: ScheduleItemBinder

    private lateinit var eventDateCellManager: EventDateItemBinder

    /**
     * Section layout from the latest merge; it is assigned only inside the merge listener, so it
     * reflects the rows last sent to the callback.
     */
    private lateinit var listInfo: ListInfo

    /**
     * When non-null, replaces the configured topic dates as the dates to show.
     */
    private var filterDates: Array<Date>? = null

    private var sortOrder: SortOrder? = null

    private var preferredDate: Date? = null

    private var filterValues: Array<String>? = null

    /**
     * Set when a schedule change event arrives and cleared at the start of each load, so onResume
     * knows whether a reload is still owed.
     */
    private var pendingRefresh = false

    init {
        showHeader = true
    }

    override fun getListStore(): ExhibitorResultList<Exhibitor, ExhibitorPersistenceHelper> {
        return exhibitorListDataDelegate
    }

    override fun getTopBannerPlace(): BannerPlace? {
        // Builds the key once from the banner prefix, giving schedule_list_SponsorSplashscreen,
        // before the base class resolves the place.
        if (topBannerKey2 == null) {
            topBannerKey2 = getBannerPrefix() + "_SponsorSplashscreen"
        }

        return super.getTopBannerPlace()
    }

    override fun onItemAction(optionId: Int, item: Any, callback: RecyclerListAdapter.ActionCallback) {
        val removeCallback: RecyclerListAdapter.ActionCallback? = if (optionId == ExhibitorCellBinder.DisplayMode.PLANNING.ordinal) {
            RecyclerListAdapter.ActionCallback { EventBus.getDefault().post(RoutePathEvent(fragmentTag)) }
        } else {
            null
        }

        if (item is Exhibitor) {
            exhibitorCellManager.onOptionSelected(optionId, item, callback)
        } else if (item is Event) {
        } else if (item is EventDate) {
        }
    }

    override fun getLayoutId(itemClass: Class<out Any?>): Int {
        // Matches by assignability, so subclasses of a listed type share its layout; any other
        // class throws.
        return when {
            Exhibitor::class.java.isAssignableFrom(itemClass) ->
                exhibitorCellManager.getLayoutId()
            Event::class.java.isAssignableFrom(itemClass) ->
                eventCellManager.getLayoutId()
            EventDate::class.java.isAssignableFrom(itemClass) ->
                eventDateCellManager.getLayoutId()
            NewsListData::class.java.isAssignableFrom(itemClass) ->
                R.layout.news_list_item
            DateHeaderItem::class.java.isAssignableFrom(itemClass) ->
                R.layout.date_header_item
            RoutingInfoItem::class.java.isAssignableFrom(itemClass) ->
                R.layout.routing_info_item
            ListFooterItem::class.java.isAssignableFrom(itemClass) ->
                R.layout.list_footer_item
            else -> throw IllegalArgumentException("unsupported item class: " + itemClass)
        }
    }

    fun setFilterDates(filterDates: Array<Date>?) {
        this.filterDates = filterDates
    }

    fun setFilterValues(filterValues: Array<String>?) {
        this.filterValues = filterValues
    }

    fun setSortOrder(sortOrder: SortOrder) {
        this.sortOrder = sortOrder
    }

    override fun getRegistrationKey(): String? {
        // Fills the favourite list screen path template with the fixed word schedule.
        return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "schedule")
    }

    fun setPreferredDate(preferredDate: Date?) {
        this.preferredDate = preferredDate
    }

    override fun loadData(callback: DataLoader.ResultCallback<Any>?, query: String?) {
        // Cleared before loading so onResume does not repost for a change this load already
        // covers.
        pendingRefresh = false

        // Sections are appended in date order, one per date that has at least one matching
        // exhibitor.
        val listInfo = ListInfo().apply {
            sections = arrayListOf()
        }

        val schedules: ArrayList<RealmResults<out RealmModel>> = arrayListOf()

        val orderedDates = getDisplayDates()

        val currentSortedDates = arrayListOf<Date>()

        // Only dates whose count is above zero add a section, a date and an asynchronous query, so
        // sections, currentSortedDates and schedules stay aligned by index.
        orderedDates.forEach { date ->
            val scheduledExhibitorIds =
                RealmUtils.queryScheduledIds(exhibitorPersistenceHelper.getUserRealm(), UserContentType.EXHIBITOR, date)
            if (scheduledExhibitorIds.isNotEmpty()) {
                var exhibitorQuery = exhibitorPersistenceHelper.defaultRealm.where(Exhibitor::class.java)

                val path = ListUtils.getLocationBindingPath(FilterKey.HALL_IDS)

                exhibitorQuery = exhibitorQuery.oneOf("realmId", scheduledExhibitorIds.toTypedArray())

                // apply filter values if set
                val values = filterValues
                if (values != null && values.isNotEmpty()) {
                    exhibitorQuery.oneOf(path, values)
                }

                // The synchronous count fixes the section size before the asynchronous results
                // arrive.
                val resultCount = exhibitorQuery.count().toInt()

                if (resultCount > 0) {
                    currentSortedDates.add(date)
                    listInfo.addSection(DateTextFormatter.formatDate(date), resultCount)

                    val sort = exhibitorQuery.sort("orderKey")

                    val schedule = sort.findAllAsync()
                    schedules.add(schedule)
                }
            }
        }

        val mergedListDataDelegate = MergedRealmList(schedules)

        // Runs once the merged results are ready; the list is built and the callback fires here,
        // not when loadData returns.
        mergedListDataDelegate.setMergeListener { data ->

            exhibitorListDataDelegate.setResults(data.filterByType(Exhibitor::class.java))

            val resultList = data.map { it as Any }.toMutableList()

            // With no dated sections the list gets a news row and an undated header, counted
            // together as one section of 2 rows.
            if (listInfo.sections.size <= 0) {
                resultList.add(NewsListData())
                resultList.add(DateHeaderItem(null))
                listInfo.addSection(CoreUtils.getString(R.string.schedule_section_undated), 2)

            } else {

                // Example: with section counts 3 and 2, headers go in at indices 0 and 4, and the
                // counts become 4 and 3.
                var offset = 0

                // insert a date header in front of each section and count it as part of that section
                listInfo.sections.forEachIndexed { index, section ->
                    val date = currentSortedDates[index]

                    // Each date's rows are taken to start at offset, which relies on the merged
                    // data following the order of schedules.
                    resultList.add(offset, DateHeaderItem(date))

                    // Counting the header keeps each section size equal to the rows it covers.
                    section.count++

                    offset += section.count
                }
            }

            // The routing row and the footer form the last section, of 2 rows.
            resultList.add(RoutingInfoItem())
            resultList.add(ListFooterItem())

            listInfo.addSection(CoreUtils.getString(R.string.schedule_section_routing), 2)

            // Stored only after all sections are added, so fillListInfo and onBindHeader see a
            // complete layout.
            this.listInfo = listInfo
            callback?.onResult(resultList)
        }
    }

    /**
     * Starts from filterDates or the configured topic dates, optionally rotates past dates behind
     * upcoming ones, then moves preferredDate to the front.
     */
    private fun getDisplayDates(): MutableList<Date> {
        var orderedDates = filterDates?.toMutableList()
            ?: App.component.appSettings().storageConfig.topicDates.toMutableList()

        // For ascending input, dates 1,2,3,4 with today 3 become 3,4,1,2. If even the last date is
        // before today nothing moves, and an empty list throws at the last-element lookup.
        if (sortOrder == SortOrder.TIME_AWARE) {
            val now = DateTextFormatter.today()
            val lastDate = orderedDates[orderedDates.size - 1]
            if (lastDate >= now) {
                while (orderedDates[0] < now) {
                    val date = orderedDates.removeAt(0)
                    orderedDates.add(date)
                }
            }
        }

        // Only a preferred date already in the list moves; preferring 1 in 3,4,1,2 gives 1,3,4,2.
        if (preferredDate != null && orderedDates.contains(preferredDate)) {
            orderedDates.remove(preferredDate)
            orderedDates.add(0, preferredDate as Date)
        }

        return orderedDates
    }

    override fun getSponsorTabBannerPlace(): BannerPlace? {
        // Same lazy key pattern as the top banner, giving schedule_list_SponsorTabBar.
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = getBannerPrefix() + "_SponsorTabBar"
        }
        return super.getSponsorTabBannerPlace()
    }

    override fun initialize() {
        // Returns without creating anything if there is no activity or either realm is
        // unavailable.
        val topicRealm = currentActivity?.topicRealm ?: return
        val ucRealm = currentActivity?.defaultRealm ?: return

        // Combines the activity's topic realm with its default realm, passed as the user content
        // realm.
        exhibitorPersistenceHelper = ExhibitorPersistenceHelper.builder()
            .setRealm(topicRealm)
            .withUserContentRealm(ucRealm)
            .build()

        exhibitorListDataDelegate = ExhibitorResultList(Exhibitor::class.java, emptyMap())
        exhibitorListDataDelegate.configure(ExhibitorPersistenceHelper.builder())
        exhibitorCellManager = ExhibitorCellBinder(dataSource, exhibitorPersistenceHelper)
    }

    override fun removeSchedule(engine: RecyclerListAdapter<Any>) {
        super.removeSchedule(engine)

        // After the base removal, posts a route path event tagged with this fragment, the same
        // event a schedule change sends.
        EventBus.getDefault().post(RoutePathEvent(fragmentTag))
    }

    override fun close() {
        // Releases the helper created in initialize.
        exhibitorPersistenceHelper.close()
    }

    public override fun bindView(view: View, item: Any) {
        when {
            item is Exhibitor -> exhibitorCellManager.bind(view, item)
            item is Event -> eventCellManager.bind(view, item)
            item is EventDate -> eventDateCellManager.bind(view, item)
            // The header text depends only on whether the item carries a date, not on the date
            // itself.
            item is DateHeaderItem -> view.findViewById<TextView>(R.id.date_header_text).setText(if (item.getDate() == null) R.string.schedule_header_undated else R.string.schedule_header_dated)
        }
    }

    private fun getBannerPrefix(): String? {
        return "schedule_list"
    }

    override fun getBottomBannerPlace(): BannerPlace? {
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = getBannerPrefix() + "_SponsorSandwichBanner"
        }
        val place = super.getBottomBannerPlace()
        return place
    }

    override fun getEmptyState(itemClass: Class<out Any?>): EmptyState? {
        // Row types without data of their own get no empty state, while unknown classes get a
        // default one instead of throwing as getLayoutId does.
        return when {
            Exhibitor::class.java.isAssignableFrom(itemClass) ->
                exhibitorCellManager.getItemHeader()
            Event::class.java.isAssignableFrom(itemClass) ->
                eventCellManager.getItemHeader()
            EventDate::class.java.isAssignableFrom(itemClass) ->
                eventDateCellManager.getItemHeader()
            NewsListData::class.java.isAssignableFrom(itemClass) ->
                null
            DateHeaderItem::class.java.isAssignableFrom(itemClass) ->
                null
            RoutingInfoItem::class.java.isAssignableFrom(itemClass) ->
                null
            ListFooterItem::class.java.isAssignableFrom(itemClass) ->
                null
            else ->
                EmptyState.create()
        }
    }

    public override fun onItemClick(view: View, item: Any) {
        when {
            item is Exhibitor -> exhibitorCellManager.onClick(view, item)
            item is Event -> eventCellManager.openDetail(view, item)
            item is EventDate -> eventDateCellManager.onClick(view, item)
            item is RoutingInfoItem -> App.component.getUserStore().routingInfoPageItem().build().showPageIn()
            // A date header opens the exhibitor list in planning mode for that date, titled with
            // the formatted date or with the undated label for a null date.
            item is DateHeaderItem ->
                App.component.getUserStore().exhibitorsListPageItem()
                    .sortWith(ExhibitorCellBinder.DisplayMode.PLANNING, item.getDate())
                    .withTitle(if (item.getDate() == null) CoreUtils.getString(R.string.schedule_section_undated) else DateTextFormatter.formatDate(item.getDate()))
                    .build()
                    .showPageIn(HomeAsUpActivity_::class.java)
        }
    }

    override fun getSpanSize(itemClass: Class<out Any?>): Int {
        // News and routing rows return 0 instead of the base span size.
        if (NewsListData::class.java.isAssignableFrom(itemClass)) {
            return 0
        } else if (RoutingInfoItem::class.java.isAssignableFrom(itemClass)) {
            return 0
        }

        return super.getSpanSize(itemClass)
    }

    override fun getEmptyMessage(): String {
        return CoreUtils.getString(R.string.routing_no_data)
    }

    override fun getEnabledMarkTypes(): Set<MarkType> {
        // Favourite, schedule and visited marks are enabled.
        return setOf(MarkType.FAVORITE, MarkType.SCHEDULE, MarkType.VISITED)
    }

    override fun isSelectionEnabled(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reposts only if no load has run since the last schedule change.
        if (pendingRefresh) {
            EventBus.getDefault().post(RoutePathEvent(fragmentTag))
        }
    }

    /**
     * Delivered on the main thread, so the flag is set on the same thread that runs onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduledStatusChangedEvent(event: DatePayload) {
        // Flag first, so a load triggered by the post below clears it again.
        pendingRefresh = true
        EventBus.getDefault().post(RoutePathEvent(fragmentTag))
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // Copies the list, not the section objects, so adding or removing sections on the caller's
        // side leaves the stored list intact.
        listInfo.sections = ArrayList(this.listInfo.sections)
    }

    public override fun onBindHeader(view: View, sectionKey: String?, location: Int) {
        if (location == listInfo.sections.size - 1) {
            super.onBindHeader(view, sectionKey, location)

        } else {
            super.onBindHeader(view, sectionKey, location)
        }
    }

    override fun addBadge(parameters: ItemActionBuilder, item: Any): Int {
        if (item is Exhibitor) {
            exhibitorCellManager.getOptionsCount(parameters, item)
        }
        return R.id.cell_options_menu
    }

    /**
     * Any value other than TIME_AWARE, including null, keeps the date order as given.
     */
    enum class SortOrder {
        CHRONOLOGICAL, TIME_AWARE
    }
}
