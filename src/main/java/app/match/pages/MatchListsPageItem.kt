/*
 * Page item for the match lists screen that builds a MatchListsFragment_ and reacts to EventBus
 * events while it lives. It registers on the bus in init and unregisters in onDestroyPage, so each
 * instance keeps receiving events until it is destroyed. Invalid-device events open the account
 * activation page as root at most once per resume. Viewed-person events lower the bubble count and
 * mark the person in the matching tab. Enabled FlagHolder events repost every tab path as a
 * RoutePathEvent.
 */
package app.match.pages

import android.util.Log
import androidx.fragment.app.Fragment
import app.action.PageItem
import app.action.PageItemBubbler
import app.chat.ProfileStore
import app.content.FragmentNavigator
import app.match.event.FlagHolder
import app.match.event.InvalidAppDeviceEvent
import app.match.event.MatchPersonViewedEvent
import app.match.qr.MatchListsFragment
import app.match.qr.MatchListsFragment_
import app2.App
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import app.events.RoutePathEvent
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Special PageItem class for the MatchListFragment, represents the ViewPager with tabs above.
 * This uses a keepAlive field to keep the PageItem alive until it is destroyed and build a fragment to cover all tabs.
 *
 */
class MatchListsPageItem
@Inject constructor(
    private val fragmentManager: FragmentNavigator,
    private val pageItemBubbler: PageItemBubbler,
    private val userProfileHelper: ProfileStore
) : PageItem() {

    // Never changes, so isLoaded always reports true.
    private val keepAlive: Boolean = true

    private var initialTab: MatchItemType? = null

    override var title: String? = null

    // Set when the activation page is opened and cleared in onResume, which limits the opening to
    // once per resumed period.
    private var accountActivationRequested: Boolean = false

    // Looked up by tag on each access; throws when the fragment is absent or not a
    // MatchListsFragment, so only use it while the fragment is attached.
    private val matchListsFragment: MatchListsFragment
        get() = (fragmentManager.fragmentManager?.findFragmentByTag(fragmentTag) as? MatchListsFragment)
            ?: throw IllegalStateException("Fragment for MatchListsPageItem is no instance of MatchListsFragment")

    init {
        requiresMatch = true
        EventBus.getDefault().register(this)
    }

    fun setInitialTab(initialTab: MatchItemType?) {
        this.initialTab = initialTab
    }

    override fun getRegistrationKey() = title

    // An explicit initial tab wins; without one, the fragment gets no preset tab when match is
    // activated and the CONNECTED tab otherwise.
    override fun buildFragment(): Fragment =
        MatchListsFragment_.builder()
            .initialTab(
                initialTab
                    ?: if (userProfileHelper.isMatchActivated()) null else MatchItemType.CONNECTED
            )
            .build()


    override fun isReadyForDisplay(): Boolean = userProfileHelper.isMatchReady()

    override val isLoaded: Boolean get() = keepAlive

    // Adds the two cached counts and converts the sum to Int; the result is 0 when no counts are
    // cached.
    override fun computeBubbleCount(): Int = BackendHelper.getCachedCounts()?.let {
        it.first + it.second
    }?.toInt() ?: 0

    override fun onDestroyPage() {
        super.onDestroyPage()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        accountActivationRequested = false
    }

    @Subscribe
    fun onInvalidAppDeviceEvent(event: InvalidAppDeviceEvent) {
        if (isResumed && !accountActivationRequested) {
            accountActivationRequested = true // prevent opening appActivation page multiple times
            Log.d(TAG, "Login needed, opening account activation page")
            // The email comes from the loaded profile and is null when no profile is available.
            App.component.getUserStore().accountActivationPageBuilder().let {
                it.withActivationState(BackendHelper.getLoginState())
                it.withAccountEmail(App.component.getMessenger().loadProfile()?.email)
            }.build().showAsRoot()
        }
    }

    // Uses a null-safe fragment lookup instead of matchListsFragment, so a missing fragment skips
    // the marking instead of throwing; the bubble request with a count one lower still goes out
    // first.
    @Subscribe
    fun onMatchPersonViewedEvent(event: MatchPersonViewedEvent) {

        // bubble pageItem
        pageItemBubbler.bubblePageItem(this, bubbleCount - 1)

        // mark the person as viewed in the list of the matching tab
        when (event.connectionStatus) {
            // OPENREQUEST maps to the REQUESTED tab; any status other than these two skips the
            // marking.
            MatchConnectionStatus.OPENREQUEST -> MatchItemType.REQUESTED
            MatchConnectionStatus.CONNECTED -> MatchItemType.CONNECTED
            else -> null
        }?.let { matchItemType ->
            (fragmentManager.fragmentManager?.findFragmentByTag(fragmentTag) as? MatchListsFragment)
                ?.findTabFragment(matchItemType)?.markProfileViewed(event.personId)
        }
    }

    @Subscribe
    fun onMatchUpdatePersonsResult(event: FlagHolder) {
        // Posts one RoutePathEvent per page tag, and only for an enabled flag while the page is
        // resumed.
        if (event.isEnabled && isResumed) {
            matchListsFragment.pageTags.forEach { path ->
                EventBus.getDefault().post(RoutePathEvent(path))
            }
        }
    }

    companion object {
        private const val TAG = "MatchListsPageItem"
    }
}
