/*
 * Shows a navigation page as a vertical list of page-item cells, with optional colour overrides,
 * sponsor banners and a share action, all driven by the fragment arguments. onCreateView parses
 * the colours into naviPageColor and builds the list through the page's cellManager. onStart then
 * applies those colours to the views, toolbar and window, and onStop undoes the window and toolbar
 * changes. applyColors and tintToolbar store the previous system values in the saved* fields, and
 * restoreWindow reads them back, so the two must stay paired. Between onResume and onPause the
 * fragment listens on the default EventBus, which refreshes the item bubbles.
 */
package app.content

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import app.action.PageItem
import events.RebubblePageItemsEvent
import app.sharing.ShareContext
import app.util.findTextViews
import app.util.hasContrast
import app.util.isDarkColor
import app.util.isLightColor
import app.util.setActionBarColor
import app.util.tintNavigationIcon
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.detailheader.MatchHeaderCompactView
import de.elmenex.messeapp.core.view.detailheader.MatchHeaderFullView
import de.elmenex.module.android.bannerengine.BannerController

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import pages.ColoredNaviPage

class NavigationPageFragment : BasePageFragment(), View.OnClickListener {

    /**
     * Comes from the "pi_pageTitle" argument. It is used as the plain title, inside the coloured
     * HTML title and in the share analytics label.
     */
    private var pageTitle: String? = null
    /**
     * Non-null only when a ShareContext with a matching realmId exists. This decides whether the
     * share menu is inflated.
     */
    private var shareItem: ShareContext? = null

    private lateinit var rootView: ViewGroup
    private lateinit var navigationList: ViewGroup
    private lateinit var naviPageColor: NaviPageColor
    /**
     * Built in setupBanners and then driven by the lifecycle: refreshed in onStart, stopped and
     * cleared in onStop, released in onDestroyView.
     */
    private var bannerManager: BannerController? = null

    /**
     * Written by applyColors only when it changes the status bar, and read by restoreWindow. Null
     * here means the window was never touched, so nothing is restored.
     */
    private var savedWindowFlags: Int? = null
    private var savedStatusBarColor: Int? = null

    /**
     * Holds the vector navigation icon as it was before tinting, so restoreWindow can put that
     * drawable back on the toolbar.
     */
    private var savedNavigationIcon: Drawable? = null
    /**
     * Holds a DrawerArrowDrawable's colour rather than the drawable, because that icon is restored
     * by setting its colour back.
     */
    private var savedNavigationIconColor: Int? = null
    private var savedSystemUiVisibility: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        pageTitle = arguments?.getString("pi_pageTitle")
        val shareContextId = arguments?.getString("shareContextId")
        if (null != shareContextId) {
            // The lookup runs in the activity's topic realm and keeps only the first match. An
            // unknown id leaves shareItem null and hides sharing.
            val realm = activity.topicRealm
            shareItem = realm.where(ShareContext::class.java).equalTo("realmId", shareContextId).findFirst()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout id, item list and colours all come from the arguments, so the view cannot be
        // built without them.
        val arguments = arguments ?: throw IllegalArgumentException()
        val layoutId = arguments.getInt("layoutId")

        // Must run before anything reads naviPageColor. The field is lateinit, so applyColors or
        // getPageTitle would throw if they ran first.
        readColors(arguments)

        rootView = inflater.inflate(layoutId, container, false) as ViewGroup
        // Every inflated layout must contain a ViewGroup with id navigation, because the item
        // cells are added to it.
        navigationList = rootView.findViewById(R.id.navigation)

        val cp = getPage<PageItem>() as ColoredNaviPage?
        if (cp != null) {
            addNaviItems(inflater, arguments, navigationList, cp)

            if (cp.isCompact) {
                pageActivity.showVersionView(rootView)
            }

            if (cp.isFullscreen) {
                // Fullscreen layouts are expected to contain both header views. Each is tied to
                // the view lifecycle rather than the fragment's, and the full header is linked to
                // the activity toolbar.
                val full = rootView.findViewById<MatchHeaderFullView>(R.id.matchHeaderFull)
                full.observeLifecycle(viewLifecycleOwner)
                val toolbar = activity.findToolbar()
                full.setupWithToolbar(toolbar)

                val compact = rootView.findViewById<MatchHeaderCompactView>(R.id.matchHeaderCompact)
                compact.observeLifecycle(viewLifecycleOwner)
            }
        }

        val pageId = arguments.getString("PageItem.pageId")
        setupBanners(rootView, pageId)

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // Banners are refreshed and colours re-applied on every start, since onStop clears the
        // banner views and restores the window.
        bannerManager?.refresh()

        applyColors()
    }

    override fun onStop() {
        super.onStop()

        bannerManager?.apply {
            stopTimer()
            clearViews()
        }

        // This reverses what applyColors and tintToolbar changed, so the next screen gets the
        // previous status bar, flags, action bar colour and navigation icon.
        restoreWindow()
    }

    override fun onDestroyView() {
        bannerManager?.release()

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        val eventBus = EventBus.getDefault()
        // Registration is paired with the unregister in onPause. EventBus rejects registering the
        // same subscriber twice, so it must stay balanced.
        eventBus.register(this)
    }

    override fun onPause() {
        super.onPause()

        val eventBus = EventBus.getDefault()
        eventBus.unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The share entry exists only when a ShareContext was found in onCreate.
        if (null != shareItem) inflater.inflate(R.menu.share, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuShare) {
            sharePage()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getPageTitle(): CharSequence? {
        // With no toolbar colour the plain title is returned unchanged.
        val titleColor = naviPageColor.toolbar ?: return pageTitle

        val isDark = titleColor.isDarkColor
        // The text colour is the alternative foreground if one is set. Otherwise it is white on a
        // dark toolbar and black on a light one.
        val altColor = naviPageColor.altForeground ?: if (isDark) {
            Color.WHITE
        } else {
            Color.BLACK
        }

        // The mask drops the alpha byte. For example, 0xFF336699 becomes 0x336699 and is formatted
        // as "#336699" for the font tag.
        val format = String.format("#%06X", 0xFFFFFF and altColor)
        return Html.fromHtml("<font color=\"$format\">$pageTitle</font>")
    }

    private fun findPageItem(v: View): PageItem? {
        val tag = v.tag
        val pageItemId = tag as? String
        // Item views carry their page-item id as a String tag, set in addNaviItems. Any other tag
        // yields null.
        return pageItemId?.toPageItem()
    }

    @Subscribe
    fun onRebubblePageItemsEvent(event: RebubblePageItemsEvent) {
        val cp = getPage<PageItem>() as ColoredNaviPage?

        val childCount = navigationList.childCount
        for (idx in 0 until childCount) {
            val v = navigationList.getChildAt(idx)
            val tag = v.tag
            val itemId = tag as? String
            if (itemId == null) {
                Log.w(TAG, "no string tag at navi item")
                continue
            }

            val item = itemId.toPageItem()
            if (null == item) {
                Log.w(TAG, "cannot update bubble view for page item $itemId, not found")
            }

            if (null != item && null != cp) {
                val cellManager = cp.cellManager
                if (null != cellManager) {
                    cellManager.bindBubble(v, item)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Clicks return silently if the view has no resolvable item, the page is not a
        // ColoredNaviPage, or it has no cellManager.
        val pageItem = findPageItem(v) ?: return
        val cp = getPage<PageItem>() as ColoredNaviPage? ?: return
        val cellManager = cp.cellManager ?: return

        cellManager.onClick(v, pageItem)
    }

    private fun addNaviItems(inflater: LayoutInflater, arguments: Bundle, parent: ViewGroup, cp: ColoredNaviPage) {

        val itemCount = arguments.getInt("naviItemCount")
        val cellManager = cp.cellManager

        // A count of zero or less leaves the list empty.
        if (itemCount <= 0) return

        // This flag marks the start of a group. The first item of a group gets a 16dp top margin
        // instead of a divider above it.
        var first = true

        for (idx in 0 until itemCount) {
            val pageItemId = arguments.getString("naviItem$idx")
            // A missing id acts as a group break. For the ids [a, missing, b, c], a and b each get
            // the top margin, and only c is preceded by a divider. An id that fails to resolve is
            // skipped without starting a new group.
            if (null == pageItemId) {
                first = true
                continue
            }

            val pageItem = pageItemId.toPageItem()
            if (null == pageItem) {
                Log.w(TAG, "Konnte zur ID $pageItemId kein PageItem finden.")
                continue
            }

            val v = inflater.inflate(cellManager.layoutId, parent, false)

            if (first) {
                val topMargin = CoreUtils.dpToPx(16f)
                // The cast holds because the cell is inflated against parent, so its layout params
                // come from that parent. This assumes the navigation container is a LinearLayout.
                val lp = v.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = topMargin
            } else {
                // The divider is attached immediately, before v is added, so it sits above the
                // item it separates.
                inflater.inflate(R.layout.navi_item_divider, parent, true)
            }

            v.tag = pageItemId
            v.setOnClickListener(this)

            cellManager.bind(v, pageItem)
            parent.addView(v)

            first = false
        }
    }

    private fun applyColors() {
        val pageColor = naviPageColor.page
        if (pageColor != null) {
            rootView.setBackgroundColor(pageColor)
        }

        val itemColor = naviPageColor.items
        if (itemColor != null) {
            val childCount = navigationList.childCount
            for (idx in 0 until childCount) {
                val v = navigationList.getChildAt(idx)
                // Only ViewGroup children are coloured and text-tinted, so plain View children
                // keep their own background.
                if (v is ViewGroup) {
                    v.setBackgroundColor(itemColor)
                    // This must come after setBackgroundColor, because tintTexts reads the colour
                    // back from the view's ColorDrawable background.
                    tintTexts(v)
                }
            }
        }

        val toolbarColor = naviPageColor.toolbar
        if (toolbarColor != null) {
            val actionBar = activity?.supportActionBar
            if (null != actionBar) {
                actionBar.setActionBarColor(toolbarColor)

                activity.findToolbar()?.also { tintToolbar(it) }
            }
        }

        val statusBarColor = naviPageColor.statusBar
        if (null != statusBarColor) {
            val window = activity.window
            if (null != window) {
                // The original flags and status bar colour are saved before any change, so
                // restoreWindow can undo this block.
                savedWindowFlags = window.attributes.flags
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                savedStatusBarColor = window.statusBarColor

                // Light status bar icons exist from API 23. A light colour adds the flag, while a
                // dark one resets the whole systemUiVisibility to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    savedSystemUiVisibility = window.decorView.systemUiVisibility
                    if (statusBarColor.isLightColor) {
                        window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    } else {
                        window.decorView.systemUiVisibility = 0
                    }
                }

                window.statusBarColor = statusBarColor
            }
        }
    }

    private fun tintToolbar(toolbar: Toolbar) {
        val navigationIcon = toolbar.navigationIcon ?: return

        // Only the two icon types that restoreWindow knows how to restore are remembered. Other
        // icons are tinted without being saved.
        if (navigationIcon is DrawerArrowDrawable) {
            savedNavigationIconColor = navigationIcon.color
        } else if (navigationIcon is VectorDrawable || navigationIcon is VectorDrawableCompat) {
            savedNavigationIcon = navigationIcon
        }

        val isDark = naviPageColor.toolbar?.isDarkColor ?: false
        if (isDark) {
            toolbar.tintNavigationIcon(naviPageColor.altForeground ?: Color.WHITE)
        } else {
            toolbar.tintNavigationIcon(naviPageColor.altForeground ?: Color.BLACK)
        }
    }

    private fun tintTexts(parent: ViewGroup) {
        // The recursive search means nested TextViews are checked as well. A text keeps its colour
        // unless it lacks contrast with the item background.
        parent.findTextViews(true).forEach { tv ->
            val backgroundColor = (parent.background as? ColorDrawable)?.color
            if (null == backgroundColor) {
                Log.w(TAG, "background is not a solid color")
            }

            if (null != backgroundColor) {
                val actualColor = tv.currentTextColor

                if (!backgroundColor.hasContrast(actualColor)) {

                    // A dark text on a clashing background switches to the alternative foreground,
                    // or white. A light text switches to the alternative foreground, or black.
                    if (actualColor.isDarkColor) {
                        tv.setTextColor(naviPageColor.altForeground ?: Color.WHITE)
                        R.color.naviItemText.isDarkColor
                    } else if (actualColor.isLightColor) {
                        tv.setTextColor(naviPageColor.altForeground ?: Color.BLACK)
                    }
                }
            }
        }
    }

    private fun setupBanners(view: View, pageId: String?) {
        val activity = App.component.getCurrentActivity()
        val sponsorProvider = App.component.getLicense()

        val sponsorBannerContainer = view.findViewById<View>(R.id.sponsorBanner)
        val tabBarContainer = view.findViewById<View>(R.id.sponsorTabBar)
        val galleryContainer = view.findViewById<View>(R.id.sponsorGallery)

        // The place names are built from the page id. For example, the pageId "home" gives
        // "navi_home_SponsorBanner". The provider may return null for a place, and each null place
        // is skipped below.
        val splashBannerPlace = sponsorProvider.createSplashBannerPlace("navi_" + pageId + "_SponsorSplashscreen")
        val sponsorBannerPlace = sponsorProvider.createBannerPlace("navi_" + pageId + "_SponsorBanner", "SponsorBanner")
        val tabBarPlace = sponsorProvider.createBannerPlace("navi_" + pageId + "_SponsorTabBar", "SponsorTabBar")
        val galleryPlace = sponsorProvider.createBannerPlace("navi_" + pageId + "_SponsorGallery", "SponsorGallery", false)

        bannerManager = BannerController.createBinder()
            .setActivity(activity)
            .setBannerHandler(sponsorProvider)
            .build()

        // The splash place is shown straight away, while the other places are bound to their
        // containers in the inflated layout.
        if (splashBannerPlace != null) bannerManager?.showPlace(splashBannerPlace)
        if (galleryPlace != null) bannerManager?.bindView(galleryContainer, galleryPlace)
        if (sponsorBannerPlace != null) bannerManager?.bindView(sponsorBannerContainer, sponsorBannerPlace)
        if (tabBarPlace != null) bannerManager?.bindView(tabBarContainer, tabBarPlace)
    }

    private fun sharePage() {
        // The event is tracked before the chooser opens, labelled with the page title.
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SOCIAL_MEDIA_POST, "naviPage", "naviPage_$pageTitle")

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The ShareContext organizer becomes the subject and its subject becomes the body text.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareItem?.organizer)
        intent.putExtra(Intent.EXTRA_TEXT, shareItem?.subject)
        startActivity(Intent.createChooser(intent, CoreUtils.getString(R.string.shareChooserTitle)))
    }

    private fun parseColor(colorValue: String?): Int? {
        var tmp = colorValue
        // A bare hex value gets a leading '#'. For example, "FF0000" becomes "#FF0000" and parses
        // as opaque red.
        if (null != tmp && !tmp.contains("#")) {
            tmp = "#$tmp"
        }

        if (null == tmp) return null

        // Malformed values are logged and yield null, so that colour simply stays unchanged.
        try {
            return Color.parseColor(tmp)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "wrong color format, not changing background", e)
        }

        return null
    }

    private fun readColors(arguments: Bundle) {
        val pageColor = parseColor(arguments.getString("pageBackgroundColor"))
        val itemColor = parseColor(arguments.getString("itemBackgroundColor"))
        val toolbarColor = parseColor(arguments.getString("toolbarBackgroundColor"))
        val statusBarColor = parseColor(arguments.getString("statusBarBbackgroundColor"))
        val navigationIconColor = parseColor(arguments.getString("alternativeForegroundColor"))

        // Each colour that is absent or invalid stays null in the record, which tells applyColors,
        // getPageTitle and the tint methods to keep their defaults.
        this.naviPageColor = NaviPageColor(pageColor, itemColor, toolbarColor, statusBarColor, navigationIconColor)
    }

    private fun restoreWindow() {
        val savedWindowFlags = savedWindowFlags
        if (null != savedWindowFlags) {
            val window = activity?.window
            if (null != window) {
                savedStatusBarColor?.also {
                    window.statusBarColor = it
                }

                // With a mask of all bits, the saved flags replace every current window flag,
                // which also undoes the translucent and bar-background changes.
                window.setFlags(savedWindowFlags, 0.inv())

                savedSystemUiVisibility?.also {
                    window.decorView.systemUiVisibility = it
                }
            }
        }

        val actionBar = activity?.supportActionBar
        if (null != actionBar) {
            // The action bar is always reset to actionBarBackground, even when no toolbar colour
            // was applied.
            actionBar.setActionBarColor(ContextCompat.getColor(activity, R.color.actionBarBackground))
        }

        val savedNavIconColor = savedNavigationIconColor

        val toolbar = activity?.findToolbar()
        val navIcon = toolbar?.navigationIcon
        // A drawer arrow gets its saved colour back. Any other icon is replaced with the saved
        // drawable, if one was recorded.
        if (navIcon is DrawerArrowDrawable) {
            if (null != savedNavIconColor) {
                navIcon.color = savedNavIconColor
            }
        } else if (null != savedNavigationIcon && null != toolbar) {
            toolbar.navigationIcon = savedNavigationIcon
        }
    }

    /**
     * Holds the parsed colour overrides. A null component means the default is left in place for
     * that part of the screen.
     */
    private data class NaviPageColor(val page: Int?,
                                     val items: Int?,
                                     val toolbar: Int?,
                                     val statusBar: Int?,
                                     val altForeground: Int?)

    companion object {

        private const val TAG = "NavigationPageFragment"

    }

}
