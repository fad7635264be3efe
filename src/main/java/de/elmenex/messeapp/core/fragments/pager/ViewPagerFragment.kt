/*
 * Base fragment that loads page-item builders in a coroutine and shows them in a ViewPager2, with
 * optional tabs, an activity-owned search view and sponsor banners. initViews finds the views and
 * shows a progress bar while loadPageItems runs. It then shows either a placeholder or a
 * PageFragmentStateAdapter that calls back into this class as its PageItemProvider. Built
 * PageItems are cached weakly per position and reused until destroyed. onDestroy drops them from
 * the page manager unless state was saved. The typed query is kept in searchQuery and forwarded to
 * the child fragment at the current position; tab bubbles refresh on resume and on
 * RebubblePageItemsEvent.
 */
package de.elmenex.messeapp.core.fragments.pager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.content.BasePageFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app2.App
import core.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.bannerengine.BannerController
import de.elmenex.module.android.listengine.recycler.RecyclerConfig
import de.elmenex.module.android.listengine.searchview.MaterialSearchView
import events.RebubblePageItemsEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.action.PageItem
import app.action.PageItemBuilder
import logging.createLoggingScope
import app.util.addPlaceholderView
import app.util.addProgressBar
import app.util.getToolbarElevation
import app.util.hide
import app.util.setToolbarElevation
import app.util.show

/**
 * startPosition only sets offscreenPageLimit in initViews; it does not choose the first page.
 * adjustToolbar zeroes the toolbar elevation for the lifetime of the view.
 */
@EFragment
abstract class ViewPagerFragment(
        private val startPosition: Int = -1,
        private val adjustToolbar: Boolean = false
) : BasePageFragment(),
        PageItemProvider,
        MaterialSearchView.OnQueryTextListener,
        MaterialSearchView.OnHomeIconClickedListener,
        CoroutineScope {

    companion object {
        private const val LOG_TAG = "ViewPager"
    }

    /**
     * Delegates to pageScope, so the launch in initViews and the cancel in onDestroy act on the
     * same scope.
     */
    override val coroutineContext
        get() = pageScope.coroutineContext

    /**
     * The default -1 is View.NO_ID, for which findViewById returns null, so without an override
     * there are no tabs.
     */
    protected open val tabLayoutResId: Int = -1

    protected open val searchViewMode: MaterialSearchView.SearchViewMode = MaterialSearchView.SearchViewMode.QUERY_OPEN

    protected lateinit var viewPager: ViewPager2
    /**
     * Held by the fragment and handed to each adapter, which fills it in getItemId and empties it
     * in clearIds.
     */
    private val positionIds = mutableMapOf<Int, Long>()

    /**
     * return tags of current pager items
     */
    val pageTags: List<String>
        get() = pageItems.indices.map(tagFormatter)

    /**
     * Weak references let built PageItems be collected; getPageItemAt rebuilds an entry when it is
     * gone or reports isDestroyed.
     */
    private val fragmentCache = mutableMapOf<Int, WeakReference<PageItem>>()
    /**
     * getPageTag builds the same "<tag>_<position>" string on its own, and findFragmentAt relies
     * on this one, so the two formats must change together.
     */
    protected val tagFormatter = { position: Int -> "${tag}_$position" }

    /**
     * Selected after loading when isActive() is true; a value at or beyond the page count logs an
     * error and falls back to 0.
     */
    protected open val currentPosition: Int = 0
    protected var pageItems: List<PageItemBuilder<*, out PageItem>> = listOf()
        private set
    protected var searchQuery: String? = null
    /**
     * Registered in initViews only after the adapter is set, and unregistered in onDestroyView.
     */
    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            onScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageScrolledInternal(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            handleTabSelected(position)
        }
    }
    private val pageScope = createLoggingScope(LOG_TAG)
    private var savedToolbarElevation = 0f
    @JvmField
    protected var tabLayout: TabLayout? = null
    private var bannerController: BannerController? = null

    /**
     * true until the search view has been shown once on resume
     */
    private var firstResume: Boolean = true

    protected open val tabGravity: Int? = null
    protected open val tabMode: Int? = null

    protected open val searchEnabled = false
    protected var searchView: MaterialSearchView? = null
        private set

    /**
     * The text shown in place of the pager when it has no pages.
     */
    protected open val errorRes: Int = R.string.srv_empty_text_list

    protected open val listConfig: RecyclerConfig.Config =
            RecyclerConfig.Config(CoreUtils.getString(errorRes))

    /**
     * Runs once per initViews inside launch; an empty result shows listConfig.emptyContent instead
     * of the pager.
     */
    protected abstract suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>>

    /**
     * id of the view pager in the layout
     */
    protected abstract fun getViewPagerResId(): Int

    /**
     * key used for the sponsor banner places of the tabs, no banners if null
     */
    open val bannerKey: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search action is never inflated.
        setHasOptionsMenu(true)
    }

    /**
     * search interface methods
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (searchEnabled) {
            inflater.inflate(R.menu.menu_search_action_bar, menu)
            // Configures the searchView found in initViews; while it is still null, the ?.run
            // skips all setup.
            setupSearchView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (adjustToolbar) {
            activity.findToolbar().let {
                // Stored so onDestroyView can put the toolbar elevation back.
                savedToolbarElevation = it.getToolbarElevation()
                it.setToolbarElevation(0f)
            }
        }
        // Paired with unregister in onDestroyView, so the rebubble handler only runs while the
        // view exists.
        EventBus.getDefault().register(this)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Entries whose item was already collected are skipped. Items stay registered when state
        // was saved.
        fragmentCache.forEach {
            val item = it.value.get()
            if (item != null && !isStateSaved) {
                pageManager.removePageItem(item.pageId)
            }
        }
        // Cancels pageScope, which also stops a loadPageItems call that is still running.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerController?.release()
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        if (adjustToolbar) {
            activity.findToolbar().setToolbarElevation(savedToolbarElevation)
        }
        EventBus.getDefault().unregister(this)
    }

    override fun getCount(): Int {
        return pageItems.size
    }

    override fun getPageItem(position: Int): PageItem {
        return getPageItemAt(position)
    }

    override fun getPageTag(position: Int): String? {
        // Writes the tag onto the cached item as a side effect; e.g. fragment tag "halls" at
        // position 2 gives "halls_2".
        return getPageItemAt(position).apply {
            fragmentTag = "${this@ViewPagerFragment.tag}_$position"
        }.fragmentTag
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            searchView?.openSearch(true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        if (searchEnabled) {
            // The search view belongs to the activity, so it is closed and deactivated here and
            // reactivated in onResume.
            searchView?.closeSearch(false, true)
            searchView?.setActive(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // refresh tabs
        updateTabs(isActive())

        if (searchEnabled) {
            // pre-fill the query without submitting it
            if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN || !TextUtils.isEmpty(searchQuery)) {
                // firstResume is true only for the first showing after creation.
                searchView?.showSearch(false, firstResume)
                searchView?.setQuery(searchQuery, false)
                firstResume = false
            }
            searchView?.setActive(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // bannerController is null when bannerKey is null, so these banner calls do nothing.
        // Otherwise it refreshes on start, stops and clears on stop, and is released in
        // onDestroyView.
        bannerController?.refresh()
    }

    override fun onStop() {
        super.onStop()
        bannerController?.stopTimer()
        bannerController?.clearViews()
    }

    override fun onHomeIconClicked() {
        if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN) {
            activity?.refreshNavigation()
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Stored before forwarding so handleTabSelected can replay the query to the next selected
        // page. Returns false if the current child does not implement the listener.
        searchQuery = newText
        return findFragmentAt(viewPager.currentItem).let {
            when (it) {
                is MaterialSearchView.OnQueryTextListener -> {
                    it.onQueryTextChange(newText)
                }
                else -> false
            }
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return findFragmentAt(viewPager.currentItem).let {
            when (it) {
                is MaterialSearchView.OnQueryTextListener -> {
                    it.onQueryTextSubmit(query)
                }
                else -> false
            }
        }
    }

    @Subscribe
    fun onRebubblePageItemsEvent(event: RebubblePageItemsEvent) {
        // Redraws every tab's bubble label from its PageItem; a layout without tabs ignores the
        // event.
        tabLayout?.takeIf { it.tabCount > 0 }?.let {
            for (i in 0 until it.tabCount) {
                updateTabTitle(i)
            }
        }
    }

    private fun getFallbackPosition(): Int {
        Log.e(LOG_TAG, "illegal view pager position ${currentPosition}, setting to 0")
        return 0
    }

    private fun setupSponsorBanners(rootView: View) {
        val parentViewBuilder = App.component.getCurrentActivity()
        val bannerHandler = App.component.getLicense()

        val sponsorViewContainer = rootView.findViewById<View>(R.id.sponsors_container)

        // Returns only after the container lookup, and before any controller exists. E.g. key
        // "halls" gives places "tabs_halls_SponsorSplashscreen" and "tabs_halls_SponsorTabBar".
        val title = bannerKey ?: return
        val splashPlace = bannerHandler.createSplashBannerPlace("tabs_${title}_SponsorSplashscreen")
        val tabBarPlace = bannerHandler.createBannerPlace("tabs_${title}_SponsorTabBar", "SponsorTabBar")
        bannerController = BannerController.createBinder().setActivity(parentViewBuilder).setBannerHandler(bannerHandler).build()
        bannerController?.showPlace(splashPlace)
        bannerController?.bindView(sponsorViewContainer, tabBarPlace)
    }

    private fun setupSearchView() {
        searchView?.run {
            setHint(CoreUtils.getString(R.string.action_search))
            setCloseIcon(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_cancel_grey_24dp, null))
            setVoiceSearch(false)
            setSearchViewMode(searchViewMode)

            setOnQueryTextListener(this@ViewPagerFragment)
            setHomeIconClickedListener(this@ViewPagerFragment)
        }
    }

    private fun deliverQuery(listener: MaterialSearchView.OnQueryTextListener, query: String) {
        listener.onQueryTextSubmit(query)
    }

    /**
     * With setText true, the PageItem of each tab position goes into a set handed to
     * bubblePageItems, which also runs with an empty set when there are no tabs. With false, each
     * label is redrawn in place.
     */
    private fun updateTabs(setText: Boolean) {
        val itemsToUpdate = mutableSetOf<PageItem>()
        val tabCount = tabLayout?.tabCount ?: 0
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                if (setText) {
                    itemsToUpdate.add(getPageItemAt(i))
                } else {
                    updateTabTitle(i)
                }
            }
        }
        if (setText) {
            App.component.getSyncManager().run {
                bubblePageItems(itemsToUpdate)
            }
        }
    }

    private fun updateTabTitle(position: Int) {
        val tabLayout = tabLayout ?: return
        val tab = tabLayout.getTabAt(position) ?: return
        // Only tabs that have the custom view from TabLayoutMediator are touched; a null
        // bubbleLabel hides the label, any other value is shown as its text.
        tab.customView?.let { customView ->
            val pageItem = getPageItemAt(position)

            customView.findViewById<TextView>(R.id.tab_title_bubble_label)?.also { bubbleText ->
                val bubbleCount = pageItem.bubbleLabel
                if (bubbleCount == null) {
                    bubbleText.hide()
                } else {
                    bubbleText.show()
                    bubbleText.text = bubbleCount
                }
            }
        }
    }

    @AfterViews
    @CallSuper
    protected open fun initViews() {
        // Without a root view this throws the IllegalStateException below; the pager id must also
        // resolve because viewPager is lateinit.
        view?.let { root ->
            viewPager = root.findViewById(getViewPagerResId())
            tabLayout = root.findViewById(tabLayoutResId)
            tabLayout?.also {
                tabGravity?.let { tabGravity -> it.tabGravity = tabGravity }
                tabMode?.run {
                    it.tabMode = this
                    // Scrollable tabs get 16dp of left and right padding, fixed tabs 0; top and
                    // bottom padding are kept.
                    val padding = if (it.tabMode == TabLayout.MODE_SCROLLABLE) CoreUtils.dpToPx(16f) else 0
                    it.setPadding(padding, it.paddingTop, padding, it.paddingBottom)
                }
            }
            // Looked up in the activity, not in this fragment's layout.
            searchView = activity?.findViewById(R.id.action_session) as MaterialSearchView?

            setupSponsorBanners(root)

            launch {
                // Null if the root is not a ViewGroup. Otherwise the progress bar is removed after
                // either branch below.
                val loadingView = (root as? ViewGroup)?.let {
                    it.addProgressBar(true)
                }

                pageItems = loadPageItems()

                if (pageItems.isEmpty()) {
                    (root as? ViewGroup)?.also { it.addPlaceholderView(listConfig.emptyContent) }
                } else {
                    // 0 maps to the default limit; any other value, e.g. 2, keeps that many pages
                    // loaded on each side.
                    viewPager.offscreenPageLimit = if (startPosition == 0) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else startPosition
                    viewPager.adapter = PageFragmentStateAdapter(this@ViewPagerFragment, this@ViewPagerFragment, positionIds)
                    viewPager.registerOnPageChangeCallback(pageChangeCallback)

                    // When isActive() is false, the pager stays on its first page.
                    if (isActive()) {
                        viewPager.setCurrentItem(
                                if (currentPosition < pageItems.size) currentPosition else getFallbackPosition(),
                                false)
                    }

                    tabLayout?.also { tabLayout ->
                        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                            tab.text = getTabTitle(position)
                            tab.setCustomView(R.layout.tab_title_bubble) // the title and the bubble that updateTabTitle shows
                            updateTabTitle(position)
                        }.attach()
                    }
                }

                (root as? ViewGroup)?.also { it.removeView(loadingView) }
            }
        } ?: throw IllegalStateException("no root view or now view pager in layout")
    }

    /**
     * Clears cached items and ids; with the adapter's counter still rising, every position then
     * gets a fresh id, so notifyDataSetChanged builds new page fragments.
     */
    protected fun refreshAdapter() {
        fragmentCache.clear()
        (viewPager.adapter as? PageFragmentStateAdapter)?.run {
            clearIds()
            notifyDataSetChanged()
        }
    }

    @SuppressWarnings("WeakerAccess")
    open fun onScrollStateChanged(state: Int) {}

    open fun onPageScrolledInternal(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    protected fun findFragmentAt(position: Int): Fragment? {
        // Returns null before attach, so the query callbacks return false then.
        return if (isAdded) {
            childFragmentManager.findFragmentByTag(tagFormatter(position))
        } else {
            null
        }
    }

    @SuppressWarnings("WeakerAccess")
    open fun handleTabSelected(position: Int) {
        // The query is posted to the main looper and sent through onQueryTextSubmit, so it reaches
        // whichever page is current when the message runs. Without a stored query nothing is sent.
        if (searchEnabled) {
            searchQuery?.let {
                Handler(Looper.getMainLooper()).post {
                    deliverQuery(this@ViewPagerFragment, it)
                }
            }
        }
    }

    open fun getTabTitle(position: Int): String? = getPageItemAt(position).title

    /**
     * position must be within pageItems, or the list access throws. A missing or destroyed item is
     * rebuilt from its builder with the current page as parent, then cached weakly.
     */
    protected fun getPageItemAt(position: Int): PageItem {
        var pageItem = fragmentCache[position]?.get()?.takeIf { !it.isDestroyed }
        if (pageItem == null) {
            pageItem = pageItems[position].withParentPage(getPage()).build()
            fragmentCache[position] = WeakReference(pageItem)
        }
        return pageItem
    }
}
