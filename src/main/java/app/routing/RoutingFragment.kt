/*
 * Hosts a pager with a planning tab and a route tab, and manages a floating add button and the tab
 * bar color around list selection mode. initViews fills the default date and mode, then wires the
 * button to open the exhibitor list sorted for planning. The button is shown only when scrolling
 * settles on tab 0 and is hidden otherwise. Selection mode events from the EventBus hide it,
 * animate the tab background to the theme's action mode color and back, and disable the scroll
 * listener meanwhile. onStop saves the selected tab, which currentPosition returns for LAST_USED.
 */
package app.routing

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import app.action.PageItem
import app.action.PageItemBuilder
import listevent.SelectionModeEnteredEvent
import listevent.SelectionModeLeftEvent
import app.pages.RouteSearchFragment.SearchMode
import app.exhibitor.cells.ExhibitorCellBinder.DisplayMode
import app.listconfig.ScrollListener
import app2.App
import app2.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Date
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EFragment(resName = "fragment_routing")
open class RoutingFragment : ViewPagerFragment() {

    @JvmField
    @FragmentArg
    var routingMode: SearchMode? = null

    @JvmField
    @FragmentArg
    var date: Date? = null

    /**
     * Whether the button was visible when selection mode began; leaving selection mode shows it
     * again only if this is true.
     */
    private var fabWasShown = false

    /**
     * Tab background color from before selection mode; null outside it or when the background was
     * not a ColorDrawable, in which case no return animation runs.
     */
    private var savedColor: Int? = null
    private val scrollListener = FabScrollListener(FabProvider)

    /**
     * Only the planning page gets scrollListener as page state; the route page gets none.
     */
    private val planningPage = pageManager.routingDestinationListPageItem().withTitleRes(R.string.tab_planning).setPageState(scrollListener)

    private val routePage = pageManager.routingItemListPageItem().withTitleRes(R.string.tab_route)

    override fun initViews() {
        // No date handed on (the navigation's ROUTING_ITEM): the route of the fair's first day
        date = date ?: App.component.appSettings().storageConfig?.topicDates?.firstOrNull()
        // Must run after the date default above so the route page receives the filled date.
        routePage.setDate(date)
        // Defaulted before super.initViews so a null mode does not fall through to tab 0.
        routingMode = routingMode ?: SearchMode.LAST_USED
        super.initViews()

        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).setOnClickListener {
            pageManager.exhibitorsListPageItem().sortBy(DisplayMode.PLANNING).build().showPageIn(HomeAsUpActivity_::class.java)
        }
    }

    /**
     * Planning is tab 0 and route is tab 1, matching loadPageItems. LAST_USED returns the
     * index saved in onStop, or 0 if none was saved.
     */
    override val currentPosition: Int get() {
        return when (routingMode) {
            // Any mode other than LAST_USED and ROUTE, including null, takes the else branch and
            // yields 0.
            SearchMode.LAST_USED -> CoreUtils.getPreferences().getInt(ROUTING_LAST_SELECTED_MODE, 0)
            SearchMode.ROUTE -> 1
            else -> 0
        }
    }

    override val tabLayoutResId: Int get() {
        return R.id.tab_layout
    }

    override val tabGravity: Int? get() {
        return TabLayout.GRAVITY_CENTER
    }

    override fun getViewPagerResId(): Int {
        return R.id.viewpager
    }

    override fun onScrollStateChanged(newState: Int) {
        super.onScrollStateChanged(newState)
        // Scrolled fully in planning tab.
        if (newState == 0 && viewPager.currentItem == 0) {
            // Any other state or tab hides the button, so it vanishes while swiping and stays
            // hidden on the route tab.
            showFab()
        } else {
            hideFab()
        }
    }

    override fun handleTabSelected(position: Int) {
        super.handleTabSelected(position)

        if (position != 0) {
            // Leaving the planning tab ends any selection mode there and disables and hides the
            // button.
            EventBus.getDefault().post(SelectionModeLeftEvent())
            (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).isEnabled = false
            (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListSelectionModeEnteredEvent(event: SelectionModeEnteredEvent) {
        // Read before hide() so the state from before selection mode is kept.
        fabWasShown = (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).isShown
        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).hide()

        val drawable = tabLayout?.background
        // If the background is not a ColorDrawable the handler stops here: the button stays
        // hidden, no color is saved and the scroll listener stays enabled.
        val currentColor = (drawable as? ColorDrawable)?.color ?: return
        savedColor = currentColor

        val typedValue = TypedValue()
        activity?.theme?.resolveAttribute(android.R.attr.actionModeBackground, typedValue, true)
        // The theme's action mode background, read as a color, is the animation target.
        val newColor = typedValue.data

        val colorAnim = ValueAnimator.ofObject(ArgbEvaluator(), currentColor, newColor)
        // 500 ms fade, the same length as the return fade.
        colorAnim.duration = 500
        colorAnim.addUpdateListener { animator -> tabLayout?.setBackgroundColor(animator.animatedValue as Int) }
        colorAnim.start()

        // Keeps scrolling from showing the button again during selection mode.
        scrollListener.isEnabled = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListSelectionModeLeftEvent(event: SelectionModeLeftEvent) {
        if (fabWasShown) {
            showFab()
        }

        // Animate the tab background from the action mode color back to the saved color.
        savedColor?.let { sourceColor ->
            val typedValue = TypedValue()
            activity?.theme?.resolveAttribute(android.R.attr.actionModeBackground, typedValue, true)
            val targetColor = typedValue.data

            // Runs in reverse, from the action mode color back to the saved color.
            val colorAnim = ValueAnimator.ofObject(ArgbEvaluator(), targetColor, sourceColor)
            colorAnim.duration = 500
            colorAnim.addUpdateListener { animator -> tabLayout?.setBackgroundColor(animator.animatedValue as Int) }
            colorAnim.start()
        }

        // Cleared so a second leave event without a new enter event animates nothing.
        savedColor = null
        scrollListener.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_settings) {
            // The settings menu item opens the routing info page and consumes the event; other
            // items go to the superclass.
            pageManager.routingInfoPageItem().build().showPageIn()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the selected tab index read by currentPosition for LAST_USED. TabLayout reports -1
     * when no tab is selected.
     */
    override fun onStop() {
        tabLayout?.let {
            // Saved on every stop so the next LAST_USED opening returns to the same tab.
            val pos = it.selectedTabPosition
            CoreUtils.getPreferences().edit().putInt(ROUTING_LAST_SELECTED_MODE, pos).apply()
        }
        super.onStop()
    }

    fun hideFab() {
        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).isEnabled = false
        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).hide()
    }

    fun showFab() {
        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).show()
        (view?.findViewById<View>(R.id.fab_new) as FloatingActionButton).isEnabled = true
    }

    /**
     * When enabled, hides the button on downward scroll (dy > 0) and shows it on upward scroll (dy
     * < 0); dy of 0 or a null button changes nothing.
     */
    class FabScrollListener(private val fabProvider: () -> FloatingActionButton?) : ScrollListener {

        var isEnabled = true

        override fun onScrolled(dx: Int, dy: Int) {
            if (!isEnabled) {
                return
            }
            val fab = fabProvider()
            if (dy > 0 && fab != null && fab.isShown) {
                fab.hide()
            }
            if (dy < 0 && fab != null && !fab.isShown) {
                fab.show()
            }
        }
    }

    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        // A null visibility counts as FULL; only FULL includes the route tab, and the list order
        // sets the tab indexes.
        return when (AppConfig.getInstance().visibility ?: AppConfig.Visibility.FULL) {
            AppConfig.Visibility.FULL -> listOf(planningPage, routePage)
            AppConfig.Visibility.PLANNING_ONLY,
            AppConfig.Visibility.NONE -> listOf(planningPage)
        }
    }

    companion object {
        /**
         * Preferences key shared by onStop and currentPosition.
         */
        private const val ROUTING_LAST_SELECTED_MODE = "RoutingLastSelectedMode"
    }
}
