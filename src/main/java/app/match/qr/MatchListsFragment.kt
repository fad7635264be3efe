/*
 * Shows matchmaking lists as tabs of a pager, built from one list page builder per connection
 * type: relevant, requested, chat (only when caching is enabled) and connected. The optional
 * connectionType argument picks the starting tab by searching those builders. Sponsor banners are
 * bound in initViews, refreshed on start, stopped and cleared on stop, and released when the view
 * is destroyed, so initViews must run before any of these lifecycle calls touch the lateinit
 * bannerHelper. On resume it posts a route event for each page tag and may ask once for contacts
 * permission. The menu opens profile settings or exports contacts to a share chooser.
 */
package app.match.qr

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.action.PageItem
import app.action.PageItemBuilder
import app.events.RoutePathEvent
import permissions.PermissionCallback
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.bannerengine.BannerController
import kotlinx.coroutines.launch
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.greenrobot.eventbus.EventBus
import person.MatchItemsListPageItem
import person.MatchItemsListPageItemBuilder

@EFragment(resName = "fragment_match_lists")
open class MatchListsFragment : ViewPagerFragment(3), PermissionCallback {


    /**
     * Filled from the fragment arguments; when null the pager starts at position 0.
     */
    @JvmField
    @FragmentArg
    var connectionType: MatchItemType? = null

    private lateinit var bannerHelper: BannerController

    /**
     * listOfNotNull drops the chat entry when cacheEnabled is false, giving three tabs instead of
     * four. The order here is what indexOfConnectionType searches, and only the relevant tab is
     * marked primary.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> = listOfNotNull(
        pageManager.matchItemsListPageItem()
            .connectionType(MatchItemType.RELEVANT)
            .primary(true)
            .title(R.string.match_tab_relevant),
        pageManager.matchItemsListPageItem()
            .connectionType(MatchItemType.REQUESTED)
            .title(R.string.match_tab_requested),
        if (AppConfig.getInstance().cacheEnabled) {
            pageManager.matchItemsListPageItem()
                .connectionType(MatchItemType.CHAT)
                .title(R.string.match_tab_chat)
        } else {
            null
        },
        pageManager.matchItemsListPageItem()
            .connectionType(MatchItemType.CONNECTED)
            .title(R.string.match_tab_connected)
    )

    override fun getViewPagerResId() = R.id.pager

    override val tabLayoutResId = R.id.tab_layout

    /**
     * Mode 1 is chosen when the chat tab is left out, and mode 0 when all four tabs are present.
     */
    override val tabMode: Int = if (!AppConfig.getInstance().cacheEnabled) 1 else 0

    override val searchEnabled = true

    override val currentPosition: Int
        get() {
            val ct = connectionType
            // For example, with caching disabled, CONNECTED resolves to position 2; with caching
            // enabled it resolves to position 3.
            return if (ct != null) indexOfConnectionType(ct) else 0
        }

    /**
     * Every page builder is cast to MatchItemsListPageItemBuilder and the first one with a
     * matching type wins. A type with no tab gives -1, which becomes 0; for example, CHAT with
     * caching disabled opens the first tab.
     */
    private fun indexOfConnectionType(type: MatchItemType) = pageItems
        .map { it as MatchItemsListPageItemBuilder }
        .indexOfFirst { it.connectionType() == type }
        .takeIf { it >= 0 } ?: 0

    /**
     * The created tab page of the given list type, if there is one.
     */
    fun findTabFragment(type: MatchItemType): MatchItemsListPageItem? =
        (0 until count).map { getPageItem(it) }
            .filterIsInstance<MatchItemsListPageItem>()
            .firstOrNull { it.matchConnectionType == type }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val profileStore = App.component.getMessenger()

        // Zeige ProfileSettings wenn
        // - kein Userprofile angelegt ist oder
        // - Userprofile nicht ausgefüllte Felder hat
        val userProfile = profileStore.loadProfile()
        // The check runs on each creation of the fragment, so the settings page keeps appearing
        // until the profile has all required fields.
        if (userProfile == null || !profileStore.hasRequiredFields(userProfile)) {
            pageManager.profileSettingsPageItemBuilder
                .build()
                .also { it.showPageIn() }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The help menu is added only when the config allows it; the match menu is always
        // inflated.
        if (AppConfig.getInstance().showHelp) {
            inflater.inflate(R.menu.menu_help, menu)
        }
        inflater.inflate(R.menu.menu_match, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner controller is released after the base class tears down the view; a later
        // initViews creates a new one.
        bannerHelper.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.profileSettingsPageItem -> {
                // Each selection builds a new settings page rather than reusing an earlier one.
                val profileSettingsPageItem = pageManager.profileSettingsPageItemBuilder.build()
                profileSettingsPageItem.showPageIn()
                return true
            }
            item.itemId == R.id.exportContactsItem -> {
                val progressBar = view!!.findViewById<View>(R.id.progress_bar)
                // The progress bar stays visible while the coroutine runs and is hidden at its
                // end, whether or not a file came back.
                progressBar.show()
                launch {
                    // A null result means nothing is shared; only the progress bar is hidden.
                    val logoFile = BackendHelper.exportContactsFile()
                    if (logoFile != null) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        val context = App.component.getContext()
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                context,
                                context.packageName + "." + context.packageName + ".provider",
                                logoFile
                        ))
                        intent.putExtra(Intent.EXTRA_SUBJECT, CoreUtils.getString(R.string.restorePurchase))
                        // The flag lets the app chosen in the chooser read the content URI without
                        // holding storage permission.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // If the fragment is no longer attached to a page activity, no chooser is
                        // started.
                        pageActivity?.startActivity(Intent.createChooser(intent, CoreUtils.getString(R.string.contactDialogTitle)))
                    }

                    view!!.findViewById<View>(R.id.progress_bar).hide()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }



    override fun onResume() {
        super.onResume()

        for (tag in pageTags) {
            // One event is posted per page tag on every resume, not only on the first one.
            EventBus.getDefault().post(RoutePathEvent(tag))
        }
        // This runs on every resume; the method's own checks make sure the dialog appears at most
        // once.
        requestContactsPermission()

    }

    override fun onStart() {
        super.onStart()
        // Banners are refreshed on each start and torn down again in onStop, so they run only
        // while the fragment is visible.
        bannerHelper.refresh()
    }

    override fun onStop() {
        super.onStop()
        bannerHelper.stopTimer()
        bannerHelper.clearViews()
    }

    protected override fun initViews() {
        super.initViews()

        // set up the sponsor banners
        val bannerHandler = App.component.getLicense()
        // A splash place that exists is shown immediately; a null place means no splash banner.
        val place = bannerHandler.createSplashBannerPlace("matchmaking_SponsorSplashscreen")

        val sponsorTabBarPlace = bannerHandler.createBannerPlace("matchmaking_SponsorTabBar", "SponsorTabBar")
        bannerHelper = BannerController.createBinder()
                .setActivity(pageActivity)
                .setBannerHandler(bannerHandler)
                .build()

        val parent = view
        if (place != null) {
            bannerHelper.showPlace(place)
        }
        if (sponsorTabBarPlace != null) {
            // If the view is not yet available, null is passed as the target view for the tab bar
            // banner.
            bannerHelper.bindView(parent?.findViewById<View>(R.id.lin_sponsorBannerTab), sponsorTabBarPlace)
        }
    }

    /**
     * request contacts permission if not granted AND not requested yet
     */
    private fun requestContactsPermission() {
        // The flag is written on either answer, so the dialog is never shown again once the user
        // has chosen.
        if (CoreUtils.getPreferences().getBoolean("readContactsPermissionAlreadyRequested", false)) {
            return
        }

        val permChecker = App.component.getTracker()

        // When the permission is already granted, the method returns before the flag is set.
        if (permChecker.hasPermission("android.permission.READ_CONTACTS")) {
            return
        }

        // Without a context no dialog is shown and the flag stays unset, so the next resume tries
        // again.
        this.context?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.dialogPermissionReadContactsTitle)
                .setMessage(R.string.dialogPermissionReadContactsText)
                .setPositiveButton(R.string.yes) { _, _ ->
                    CoreUtils.getPreferences().edit().putBoolean("readContactsPermissionAlreadyRequested", true).apply()

                    // The callback is registered before the request and removed in both result
                    // handlers below, so this fragment is not kept as a listener afterwards.
                    permChecker.addCallback(this)
                    permChecker.requestPermissions(Manifest.permission.READ_CONTACTS)
                }
                .setNegativeButton(R.string.no) { _, _ ->
                    CoreUtils.getPreferences().edit().putBoolean("readContactsPermissionAlreadyRequested", true).apply()
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun onPermissionsResult(grantedPermissions: Set<String>, deniedPermissions: Set<String>) {
        App.component.getTracker().removeCallback(this)
    }

    override fun onPermissionRequestCancelled() {
        App.component.getTracker().removeCallback(this)
    }

    override val errorRes: Int
        get() = R.string.match_lists_error

    fun getPageForConnectionType(matchConnectionType: MatchItemType): MatchItemsListPageItem? {
        // Because an unknown type falls back to index 0, this returns the first page rather than
        // null. It returns null only when that page is not a match list page.
        return getPageItem(indexOfConnectionType(matchConnectionType)) as? MatchItemsListPageItem
    }
}
