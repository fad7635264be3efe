package app.overlay

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.action.PageItemBuilder
import app.binding.SearchOverlayBinding
import app.contacts.DateTextFormatter
import app.data2.Hall
import app.eventdate.EventListBuilder
import app.events.RoutePathEvent
import app.exhibitor.list.ExhibitorsListPageItemBuilder
import app.ralnezo.SearchableListBuilder
import app.news2.NewsListBuilder
import app.productlist.ProductListBuilder
import app.util.addDays
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.match.MatchRemoteDataSource
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.bannerengine.BannerController
import de.elmenex.module.android.listengine.searchview.MaterialSearchView
import io.realm.RealmQuery
import news.ItemType
import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import person.MatchItemsListPageItemBuilder
import person.PersonListBuilder
import trademarks.TrademarkListBuilder
import java.util.Date

@EFragment(resName = "fragment_global_search_lists")
open class GlobalSearchFragment: ViewPagerFragment() {

    private data class ToggleButtonsState(
        val whenEnabled: Boolean,
        val whereEnabled: Boolean
    )

    private val toggleStates = mutableMapOf<PageItemBuilder<*, *>, ToggleButtonsState>()

    private var customQuery: ((RealmQuery<*>) -> Unit)? = null
    private var hallId: String? = null

    // Limits the query to the day of [date] and to start and end times around that time of day.
    private fun applyDateRange(query: RealmQuery<*>, date: Date) {
        // The start of the day is compared for equality with the "date" field, so matching rows
        // must store a day-start value there. For example, any time on a given day gives that day
        // at 00:00.
        val start = app.contacts.DateTextFormatter.startOfDay(date)
        val end = app.contacts.DateTextFormatter.endOfDay(date)
        // Worked example for a date at 10:00: startTime must be null or in [09:45, 12:00), and
        // endTime must be null or at least 10:15. A row starting at 09:30 is dropped, and so is a
        // row ending at 10:10.
        val startOff = date.plusMinutes(-15)
        val endOff = date.plusMinutes(120)
        val cancelW = date.plusMinutes(15)
        // All offsets are measured in minutes from [date], while the date field is compared with
        // the start of its day.
        query.equalTo("date", start)
        // The group keeps the or() limited to the null test and the start range. Realm joins the
        // groups with AND, so without the group the or() would join with the "date" condition
        // instead.
        query.beginGroup()
            .isNull("startTime").or().beginGroup()
            .greaterThanOrEqualTo("startTime", startOff)
            .lessThan("startTime", endOff)
            .endGroup()
        query.endGroup()
        // This excludes rows that end less than 15 minutes after [date], while rows with no
        // endTime still match.
        query.beginGroup()
            .isNull("endTime").or()
            .greaterThanOrEqualTo("endTime", cancelW)
        query.endGroup()
    }

    /**
     * The minutes are widened to Long before they are added to the epoch millis, and negative
     * minutes move the date earlier.
     */
    private fun Date.plusMinutes(minutes: Int): Date = Date(time + minutes * 60_000L)

    /**
     * Receives callbacks from the overlay controller. The tab bar is hidden while any overlay part
     * is open. Clearing the WHEN or WHERE part resets the matching filter, which re-runs the
     * search at once.
     */
    private inner class OverlayListener: app.overlay.FilterOverlayController.ActionHandler {
        override fun onAllHidden() {
            viewBinding.tabs.root.show()
        }
        override fun onPartShown() {
            viewBinding.tabs.root.hide()
        }
        override fun onFilterCleared(overlayPartId: app.overlay.OverlayPart.PartId) {
            when(overlayPartId) {
                app.overlay.OverlayPart.PartId.WHEN -> setCustomQuery(null)
                app.overlay.OverlayPart.PartId.WHERE -> setHallId(null)
                else -> {}
            }
        }
    }

    private lateinit var viewBinding: SearchOverlayBinding

    private lateinit var overlayCoordinator: FilterOverlayController

    private lateinit var rootView: View

    /**
     * This needs rootView from onViewCreated and overlayCoordinator from onCreate. The overlay
     * views must be bound before suggestions, options and halls are added to the controller.
     * updateOverlayState runs last, so suggestions show on open when no filter is set.
     */
    override fun initViews() {
        super.initViews()
        // Both banner place names are prefixed with viewPagerTag. The splash place is shown at
        // once, and the tab-bar place is bound to the banner container if the view has one.
        val bannerHandler = App.component.getLicense()
        val triggerPlaceSplash = bannerHandler.createSplashBannerPlace("${viewPagerTag}_SponsorSplashscreen")
        val triggerPlace = bannerHandler.createBannerPlace("${viewPagerTag}_SponsorTabBar", "SponsorTabBar")

        bannerHelper = BannerController.createBinder()
            .setActivity(activity)
            .setBannerHandler(bannerHandler)
            .build()
        bannerHelper.showPlace(triggerPlaceSplash)
        bannerHelper.bindView(view?.findViewById<View>(R.id.banner_container), triggerPlace)

        val binding = SearchOverlayBinding.bind(rootView)
        this.viewBinding = binding
        overlayCoordinator.bindViews(
            container = binding.search,
            whenToggleButton = binding.leftToggle,
            whereToggleButton = binding.rightToggle,
            restoreState = !isActive()
        )

        addSuggestionChips()
        registerOverlayActions()
        loadHallOverlays()
        updateOverlayState()
    }

    /**
     * An empty suggestions array sets suggestionsEnabled to false, which also stops
     * updateOverlayState from ever showing suggestions. Each chip posts setQuery with submit set
     * to true to the search view's queue rather than calling it inside the click.
     */
    private fun addSuggestionChips() {
        val suggestions = CoreUtils.getStringArray(R.array.global_search_suggestions)
        suggestionsEnabled = suggestions.isNotEmpty()
        if(!suggestionsEnabled) return
        suggestions.forEach { suggestion ->
            overlayCoordinator.addSuggestion(suggestion) { text ->
                searchView?.post { searchView?.setQuery(text, true) }
            }
        }
    }

    /**
     * Each WHEN option replaces customQuery with a lambda that runs each time the event query is
     * built. So "now" takes Date() at search time, not when the option was picked, and today() is
     * likewise evaluated on every search.
     */
    private fun registerOverlayActions() {
        overlayCoordinator.addWhenOption("when.now", R.string.when_now) { _, _ ->
            setCustomQuery {
                applyDateRange(it, Date())
            }
        }
        overlayCoordinator.addWhenOption("when.today", R.string.when_today) { _, _ ->
            setCustomQuery {
                it.equalTo("date", DateTextFormatter.today())
            }
        }
        overlayCoordinator.addWhenOption("when.tomorrow", R.string.when_tomorrow) { _, _ ->
            setCustomQuery {
                val tomorrow = DateTextFormatter.today().addDays(1)
                it.equalTo("date", tomorrow)
            }
        }
        // A picked date uses the same time window as "now", so choosing a date at 10:00 keeps
        // events starting from 09:45 to before 12:00 that day.
        overlayCoordinator.addWhenDateOption(R.string.when_date) { date ->
            setCustomQuery {
                applyDateRange(it, date)
            }
        }
    }

    /**
     * Adds one WHERE option per Hall row in the topic Realm; with no halls, no options are added.
     * The option's second argument, the title, is ignored, and only the hall id becomes the
     * filter.
     */
    private fun loadHallOverlays() {
        val action: (String, String) -> Unit = { hallId, _ -> setHallId(hallId) }
        val realm = activity.topicRealm
        val halls = realm.where(Hall::class.java).findAll()
        halls.forEach { hall ->
            val hallId = hall.id
            val hallTitle = hall.title
            overlayCoordinator.addWhereOption(hallId, hallTitle, action)
        }
    }

    /**
     * Stores the filter and re-runs the search at once with the current text and time filter,
     * without the typing delay.
     */
    private fun setHallId(hallId: String?) {
        this.hallId = hallId
        applySearch(searchQuery, hallId, customQuery)
    }

    private fun setCustomQuery(query: ((RealmQuery<*>) -> Unit)?) {
        this.customQuery = query
        applySearch(searchQuery, hallId, query)
    }

    /**
     * Each builder is first reset so that earlier filters do not persist, for example a cleared
     * hall shows all rows again. With the default nulls this gives an unfiltered page, as
     * loadPageItems uses. The hall id maps to hall ids, stand ids or ids depending on the builder.
     * Only events take customQuery. Persons, news, fair list and matches ignore both filters, and
     * any other builder type throws IllegalArgumentException.
     */
    private fun configureItemBuilder(
        pageItem: PageItemBuilder<*, *>,
        query: String? = null,
        hallId: String? = null,
        customQuery: ((RealmQuery<*>) -> Unit)? = null
    ) = when(pageItem) {
        is ExhibitorsListPageItemBuilder -> {
            pageItem.reset()
                .withTitleRes(R.string.global_search_exhibitors)
                .withHallIds(hallId)
                .withSearchText(query)
        }
        is TrademarkListBuilder -> {
            pageItem.reset()
                .withTitleRes(R.string.global_search_trademarks)
                .withStandIds(hallId)
                .withSearchText(query)
        }
        is ProductListBuilder -> {
            pageItem.clearFilters()
                .withTitleRes(R.string.global_search_products)
                .withStandIds(hallId)
                .withSearchText(query)
        }
        is EventListBuilder -> {
            pageItem.resetAll()
                .withTitleRes(R.string.global_search_events)
                .setIds(hallId)
                .setConsumers(customQuery)
                .setSearchText(query)
        }
        is PersonListBuilder -> {
            pageItem.reset()
                .withTitleRes(R.string.global_search_persons)
                .withSearchTerm(query)
        }
        is NewsListBuilder -> {
            pageItem.clearToDefaults()
                .withTitleRes(R.string.global_search_news)
                .withTypeFilter(ItemType.DEFAULT)
                .withSearchTerm(query)
        }
        is SearchableListBuilder -> {
            pageItem.reset()
                .withTitleRes(R.string.global_search_fair_list)
                .setTitle(query)
        }
        is MatchItemsListPageItemBuilder -> {
            pageItem.reset()
                .withTitleRes(R.string.global_search_matches)
                .withItemType(MatchRemoteDataSource.MatchItemType.RELEVANT)
                .filter(query)
                .setRefreshable(false)
        }
        else -> throw IllegalArgumentException("configure() not implemented for ${pageItem::class.java}")
    }

    /**
     * Reconfigures every page with the same three filters, then refreshes the adapter and
     * recomputes whether suggestions should cover the pages.
     */
    private fun applySearch(
        query: String?,
        hallId: String?,
        customQuery: ((RealmQuery<*>) -> Unit)?
    ) {
        pageItems.forEach { pageItem ->
            configureItemBuilder(pageItem, query, hallId, customQuery)
        }
        refreshAdapter()
        updateOverlayState()
    }

    /**
     * Stays true until addSuggestionChips finds the suggestions array empty.
     */
    private var suggestionsEnabled: Boolean = true

    /**
     * Suggestions appear only with no text, no hall and no time filter. The pager also jumps to
     * page 0 without animation; any text or filter dismisses them.
     */
    private fun updateOverlayState() {
        if(suggestionsEnabled && searchQuery.isNullOrEmpty() && hallId == null && customQuery == null) {
            viewPager.setCurrentItem(0, false)
            overlayCoordinator.showSuggestions()
        } else {
            overlayCoordinator.onSuggestionsDismissed()
        }
    }


    private lateinit var bannerHelper: BannerController

    /**
     * Runs on the main looper and is used only to delay searches while typing.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getViewPagerResId(): Int = R.id.view_pager

    override val tabLayoutResId: Int = R.id.tab_layout

    override val searchEnabled = true

    override val searchViewMode: MaterialSearchView.SearchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN

    private val viewPagerTag: String = "globalsearch_view_pager"

    override val currentPosition: Int = 0

    override val tabMode: Int = 0

    /**
     * The list order fixes the tab positions, so events at index 0 is the page shown with
     * suggestions. Events allow both toggles, exhibitors, trademarks and products only WHERE, and
     * persons, news and matches neither.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, *>> {
        return listOf(
            registerPage(
                configureItemBuilder(pageManager.eventDatesListPageItem()),
                enableWhen = true,
                enableWhere = true
            ),
            registerPage(
                configureItemBuilder(pageManager.exhibitorsListPageItem()),
                enableWhen = false,
                enableWhere = true
            ),
            registerPage(
                configureItemBuilder(pageManager.trademarksListPageItem()),
                enableWhen = false,
                enableWhere = true
            ),
            registerPage(
                configureItemBuilder(pageManager.productsListPageItem()),
                enableWhen = false,
                enableWhere = true
            ),
            registerPage(
                configureItemBuilder(pageManager.personsListPageItem()),
                enableWhen = false,
                enableWhere = false
            ),
            registerPage(
                configureItemBuilder(pageManager.newsItemsListPageItem()),
                enableWhen = false,
                enableWhere = false
            ),
            registerPage(
                configureItemBuilder(pageManager.matchItemsListPageItem()),
                enableWhen = false,
                enableWhere = false
            )
        )
    }

    /**
     * Submitting does nothing extra, because the search already follows every text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = true

    /**
     * searchQuery is set at once, so the filter setters and updateOverlayState see the latest text
     * even before the delayed search runs.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        searchQuery = newText
        // Debounces the search while the user is typing.
        mainHandler.removeCallbacksAndMessages(null)
        // Typing "a", "ab", "abc" within 500 ms cancels the first two posts, so only "abc" is
        // searched. hallId and customQuery are read when the search runs, not when the key is
        // typed.
        mainHandler.postDelayed({ applySearch(newText, hallId, customQuery) }, 500)
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
        bannerHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.rootView = view
    }

    /**
     * Enables the WHEN and WHERE toggles for the selected page. A position with no page returns
     * early, and a page without a recorded state gets both toggles enabled.
     */
    override fun handleTabSelected(position: Int) {
        val page = getPageMap()[position] ?: return
        val state = toggleStates[page]
        overlayCoordinator.setWhenEnabled(state?.whenEnabled ?: true)
        overlayCoordinator.setWhereEnabled(state?.whereEnabled ?: true)
    }

    /**
     * Records the page's toggle state keyed by the builder instance and returns the same builder,
     * so it can sit inline in the page list.
     */
    private fun registerPage(page: PageItemBuilder<*, *>, enableWhen: Boolean, enableWhere: Boolean): PageItemBuilder<*, *> {
        toggleStates[page] = ToggleButtonsState(enableWhen, enableWhere)
        return page
    }

    /**
     * The controller is created here, before initViews binds its views, because it is lateinit and
     * initViews uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overlayCoordinator = FilterOverlayController(activity, OverlayListener())
    }

    private fun getPageMap(): Map<Int, PageItemBuilder<*, *>> = pageMap

    /**
     * Built once from pageItems on first use, so later changes to pageItems are not reflected. The
     * JvmName keeps the property getter from clashing with getPageMap() on the JVM.
     */
    @get:JvmName("lazyPageMap") private val pageMap: Map<Int, PageItemBuilder<*, *>> by lazy {
        buildMap {
            pageItems.forEachIndexed { index, pageItem -> put(index, pageItem) }
        }
    }

    /**
     * If a match page exists, its tab position is formatted into a RoutePathEvent and posted on
     * resume. An index of -1 means no match page, and then nothing is posted.
     */
    override fun onResume() {
        super.onResume()
        pageItems.indexOfFirst {
            when(it){
                is MatchItemsListPageItemBuilder -> true
                else -> false
            }
        }.takeIf { it >= 0 }?.let { pos ->
            EventBus.getDefault().post(
                RoutePathEvent(tagFormatter(pos)))
        }
    }

    override fun onStart() {
        super.onStart()
        bannerHelper.refresh()
    }

    /**
     * Stops the banner timer and drops the bound views while the fragment is not visible; onStart
     * refreshes them again.
     */
    override fun onStop() {
        super.onStop()
        bannerHelper.stopTimer()
        bannerHelper.clearViews()
    }

    companion object

}
