/*
 * A bottom sheet that lets the user page through the days that have scheduled exhibitor entries
 * and shows a route list for the chosen day. setup must run first, because it fills the lateinit
 * fields, builds the day pager and wires the click handlers. Changing the page flows through
 * onPageSelected to the date listener, the embedded RouteListAdapter and the arrow state. The
 * chosen day is saved by pinning one FavoriteSession row in Realm, and resolveInitialIndex reads
 * that pin back when the sheet starts or refreshes. While the owner is between start and stop, a
 * DatePayload event rebuilds the pager through refresh.
 */
package de.elmenex.messeapp.core.view.bottomsheet

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app2.App
import app2.R
import app.util.isToday
import app.util.isTomorrow
import app.util.isYesterday
import de.elmenex.messeapp.core.list.PageItemEmbedder
import de.elmenex.messeapp.core.view.AnchorSheetBehavior
import app.match.event.DatePayload
import app.contacts.DateTextFormatter
import io.realm.Realm
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.realm.FavoriteSession
import app.action.PageManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pages.RouteListAdapter
import app.realm2.RealmUtils
import app.realm2.UserContentType

/**
 * The parent must be a CoordinatorLayout, because setup casts parent to one and reads the behavior
 * from this view's layout params.
 */
class RoutingBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * This Realm is the source of the scheduled dates and of the pinned FavoriteSession rows, and
     * markDateAsLastViewed writes to it inside a transaction.
     */
    private lateinit var userContentRealm: Realm
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var embedder: PageItemEmbedder
    private lateinit var pageManager: PageManager
    private lateinit var sheetBehavior: AnchorSheetBehavior<FrameLayout>
    /**
     * When this is null, a date change only reaches the embedded page item.
     */
    private var onDateSelectedListener: ((Date) -> Unit)? = null

    /**
     * The lazy pageItem reads this id, so setup replaces it before anything touches pageItem.
     */
    private var contentContainerId = R.id.bottomsheet_pageitem_container

    /**
     * This is built on first access, which is inside setSelectedDate. That happens after setup has
     * set embedder, pageManager and the container id, and setSelectedDate then overwrites the date
     * right away.
     */
    private val pageItem: RouteListAdapter by lazy {
        val pageItem = pageManager.routingItemListPageItem().setDate(getDateAt(selectedIndex))
            .build()
        embedder.embedVisiblePageItem(pageItem, contentContainerId)
        pageItem
    }


    // UI

    private var selectedIndex = 0
    /**
     * resolveInitialIndex reassigns this on every call and makes sure it never ends up empty.
     */
    private lateinit var scheduledDates: List<Date>

    private val sheetHeader: View
    private val dayPager: ViewPager
    private val prevButton: ImageView
    private val nextButton: ImageView
    private val pageItemContainer: FrameLayout


    // LIFECYCLE

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // DatePayload events are delivered only while the owner is between ON_START and ON_STOP.
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refresh()
    }

    /**
     * This re-reads the dates and picks the pinned day, or the first day if none is pinned,
     * instead of keeping the current page.
     */
    fun refresh() {
        val currentDate = getDateAt(dayPager.currentItem)
        val index = resolveInitialIndex(null)
        val newDate = getDateAt(index)
        dayPager.adapter = DayPagerAdapter()
        dayPager.setCurrentItem(index)
        // A fresh adapter leaves the pager on page 0, so setCurrentItem(0) does not change the
        // page and onPageSelected never fires. The arrows and the date therefore have to be
        // updated by hand.
        if (index == 0) {
            updateNavigationArrows(index)
            notifyDateSelected(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduledStatusChangedEvent(event: DatePayload) {
        refresh()
    }

    // INIT

    init {
        isClickable = false
        isFocusable = false
        View.inflate(context, R.layout.routing_bottom_sheet, this)
        sheetHeader = findViewById(R.id.sheet_header)
        findViewById<View>(R.id.spacer)
        dayPager = findViewById(R.id.routing_day_viewpager)
        prevButton = findViewById(R.id.img_routing_day_prev)
        nextButton = findViewById(R.id.img_routing_day_next)
        pageItemContainer = findViewById(contentContainerId)
    }


    // BEHAVIOR

    // Cycles the sheet: expanded -> collapsed -> anchored -> expanded
    private fun toggleSheetState() {
        // The state numbers are the ones that expandSheet (3), collapseSheet (4) and
        // halfExpandSheet (6) set. Any other state is ignored.
        when (sheetBehavior.state) {
            3 -> collapseSheet()
            4 -> halfExpandSheet()
            6 -> expandSheet()
        }
    }

    private fun onHeaderClick(view: View) {
        toggleSheetState()
    }

    private fun onPrevClick(view: View) {
        // On the first page this button has already been disabled by updateNavigationArrows.
        dayPager.currentItem = dayPager.currentItem - 1
    }

    private fun onNextClick(view: View) {
        dayPager.currentItem = dayPager.currentItem + 1
    }

    /**
     * The selected day is saved by pinning only the FavoriteSession whose date matches it.
     * resolveInitialIndex later restores that day.
     */
    private fun markDateAsLastViewed(index: Int) {
        val selectedDate = getDateAt(index)
        val query = userContentRealm.where(FavoriteSession::class.java)
        val topicDays = query.findAll()
        userContentRealm.executeTransaction { realm ->
            applyLastViewedFlags(topicDays, selectedDate, realm)
        }
    }

    private fun applyLastViewedFlags(
        topicDays: RealmResults<FavoriteSession>,
        selectedDate: Date,
        realm: Realm
    ) {
        // For example, with rows for Mon, Tue and Wed and Tue selected, only Tue ends up pinned.
        // If no row matches, every flag is cleared.
        for (day in topicDays) {
            day.isPinned = day.date == selectedDate
        }
    }

    private fun updateNavigationArrows(index: Int) {
        // The enabled state comes from the pager's current item, while the index argument only
        // decides which date gets pinned.
        val hasPrev = dayPager.currentItem > 0
        val hasNext = dayPager.currentItem < scheduledDates.size - 1

        val prevColor = if (hasPrev) R.color.foreground else R.color.icon
        val nextColor = if (hasNext) R.color.foreground else R.color.icon
        prevButton.setColorFilter(ContextCompat.getColor(context, prevColor), PorterDuff.Mode.SRC_IN)
        nextButton.setColorFilter(ContextCompat.getColor(context, nextColor), PorterDuff.Mode.SRC_IN)
        prevButton.isEnabled = hasPrev
        nextButton.isEnabled = hasNext

        markDateAsLastViewed(index)
    }

    private fun resetPeekHeight() {
        // The peek height is zeroed now and set after the next layout pass, once the container's
        // position is known.
        sheetBehavior.peekHeight = 0
        post { applyPeekHeight(this@RoutingBottomSheet) }
    }

    private fun applyPeekHeight(sheet: RoutingBottomSheet) {
        // Peeking up to the container's top keeps the header and the day pager visible while the
        // collapsed sheet hides the list. For example, a parent height of 1200 puts the anchor at
        // 600.
        sheet.sheetBehavior.peekHeight = sheet.pageItemContainer.y.toInt()
        sheet.sheetBehavior.setAnchorPoint((sheet.parent as ViewGroup).height / 2)
    }

    // Lets the sheet fill the parent from its top margin downwards
    private fun adjustHeightToParent(sheet: RoutingBottomSheet, parentView: CoordinatorLayout) {
        val params = sheet.layoutParams as CoordinatorLayout.LayoutParams
        // For example, a parent height of 1600 with a topMargin of 200 gives a height of 1400 and
        // a margin of 0.
        params.height = parentView.height - params.topMargin
        params.topMargin = 0
    }

    /**
     * The external listener hears about the date before the embedded list is updated.
     */
    private fun notifyDateSelected(index: Int) {
        val date = getDateAt(index)
        onDateSelectedListener?.invoke(date)
        setSelectedDate(date)
    }

    // PUBLIC

    fun setup(
        lifecycleOwner: LifecycleOwner,
        userContentRealm: Realm,
        fragmentManager: FragmentManager,
        initialDate: Date?,
        onDateSelected: ((Date) -> Unit)?,
        contentContainerId: Int
    ): Date {
        lifecycleOwner.lifecycle.addObserver(this)
        this.lifecycleOwner = lifecycleOwner
        this.contentContainerId = contentContainerId
        // The embedder puts the page item into the view with this id, so the container has to
        // carry it.
        this.pageItemContainer.id = contentContainerId
        this.userContentRealm = userContentRealm
        this.onDateSelectedListener = onDateSelected
        embedder = PageItemEmbedder(lifecycleOwner, fragmentManager)
        pageManager = App.component.getUserStore()
        sheetBehavior = AnchorSheetBehavior.from(this)
        sheetBehavior.isHideable = false
        resetPeekHeight()
        // The height adjustment is posted because the parent's height is only known after layout.
        val coordinatorLayout = parent as CoordinatorLayout
        coordinatorLayout.post {
            adjustHeightToParent(this, coordinatorLayout)
        }

        // This has to run before the adapter is created, because getCount reads the scheduledDates
        // that it assigns.
        val index = resolveInitialIndex(initialDate)
        dayPager.adapter = DayPagerAdapter()
        dayPager.setCurrentItem(index)

        // The listener is added after setCurrentItem so that the initial selection does not call
        // onDateSelected. For the start date, callers get the return value instead.
        dayPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                notifyDateSelected(position)
                updateNavigationArrows(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // These calls apply the arrow state, the pin and the page item date that the listener
        // would otherwise have applied.
        updateNavigationArrows(index)
        updateSelectedDate(index)

        sheetHeader.setOnClickListener(this::onHeaderClick)
        prevButton.setOnClickListener(this::onPrevClick)
        nextButton.setOnClickListener(this::onNextClick)
        return getDateAt(index)
    }

    fun getState(): Int {
        return sheetBehavior.state
    }

    fun halfExpandSheet() {
        sheetBehavior.setState(6)
    }

    fun collapseSheet() {
        sheetBehavior.setState(4)
    }

    fun expandSheet() {
        sheetBehavior.setState(3)
    }

    private fun resolveInitialIndex(initialDate: Date?): Int {
        // A day from the app's configured topicDates is added when no entries are scheduled, so
        // getDateAt(0) is always valid afterwards.
        val scheduledDates = RealmUtils.getScheduledDates(userContentRealm, UserContentType.EXHIBITOR)
        if (scheduledDates.isEmpty()) {
            scheduledDates.add(App.component.appSettings().storageConfig.topicDates[0])
        }
        this.scheduledDates = scheduledDates
        val query = userContentRealm.where(FavoriteSession::class.java)
        val lastViewedTopic = query.equalTo("pinned", true).findFirst()
        // The date is chosen in this order: the caller's date, then the pinned session's date,
        // then the first scheduled date.
        val desiredDate = initialDate ?: (lastViewedTopic?.date ?: scheduledDates[0])
        // A date that is not in the list, where indexOf returns -1, falls back to index 0.
        val index = scheduledDates.indexOf(desiredDate).takeIf { it >= 0 } ?: 0
        return index
    }

    private fun updateSelectedDate(index: Int) {
        setSelectedDate(getDateAt(index))
    }

    /**
     * The index must be within scheduledDates; pager positions and resolved indices stay in that
     * range.
     */
    private fun getDateAt(index: Int): Date {
        return scheduledDates[index]
    }

    private fun setSelectedDate(date: Date) {
        pageItem.date = date
        pageItem.notifyPathChanged()
    }

    /**
     * The adapter creates one page per scheduled date. Each page shows the weekday name and a
     * relative or short date, and tapping it cycles the sheet state.
     */
    private inner class DayPagerAdapter : PagerAdapter() {
        private fun onSheetClick(view: View) {
            toggleSheetState()
        }

        override fun getCount(): Int = scheduledDates.size

        /**
         * instantiateItem returns the inflated view itself, so the pager's key object is the view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val dayView = LayoutInflater.from(context)
                .inflate(R.layout.routing_day_item, container, false)
            val dayName = dayView.findViewById<TextView>(R.id.day_name)
            val dayDate = dayView.findViewById<TextView>(R.id.day_date)
            dayView.setOnClickListener(this::onSheetClick)
            val date = getDateAt(position)
            dayName.text = DateTextFormatter.formatDateString(
                date,
                SimpleDateFormat(
                    "EEEE",
                    Locale.getDefault()
                ),
                true
            )
            // Today, tomorrow and yesterday get relative wording; every other date gets the short
            // date format.
            dayDate.text = if (date!!.isToday() || date.isTomorrow() || date.isYesterday()
            ) {
                DateTextFormatter.formatRelativeDay(date, false, true)
            } else {
                DateTextFormatter.formatShortDate(date, true)
            }
            container.addView(dayView)
            return dayView
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
    }
}
