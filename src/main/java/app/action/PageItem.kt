/*
 * Base for one navigable screen: it holds the page's state and arguments, and turns a show request
 * into a committed fragment. Each show call sets isRootPage and goes to dispatchDisplay, which
 * registers the page with the user store and then either relaunches in another activity or runs
 * performDisplay. performDisplay checks the match login requirement, logs a screen view, clears
 * the back stack for root pages and replaces the activity's layout with the fragment from
 * buildFragment, carrying pageArguments. Lifecycle callbacks toggle isResumed and a pending flag
 * that child pages read through their topmost parent.
 */
package app.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di2.ScreenProvider
import app.di3.DetailPageModule
import io.reactivex.functions.Consumer
import app.match.event.ActivityResultHolder
import app.request.RequestCode
import app.sharing.ShareContext
import app2.App
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.CoreMainActivity_
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UserProfile
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class PageItem protected constructor() {

    /**
     * Built on first access with this page passed to the screen module; later reads return the
     * same component.
     */
    val pageItemComponent: ScreenProvider by lazy {
        App.component.createScreen(DetailPageModule(this))
    }

    @CallSuper
    open fun onCreate() {

    }

    @CallSuper
    open fun onStart() {

    }

    var pageId: String? = null
    var fragmentTag: String? = null
    var shareContext: ShareContext? = null
    var isActive = false
    var isViewPagerPage = false
        set(isViewPagerPage) {
            field = isViewPagerPage
            // Mirrored into pageArguments so the fragment sees the flag once applyArguments copies
            // the bundle.
            pageArguments.putBoolean("isViewPagerPage", isViewPagerPage)
        }

    var requiresMatch = false

    protected var isRootPage = false
    /**
     * Lives as long as the page, so keys written for one display are still present at the next.
     */
    val pageArguments = Bundle()

    private var beforeDisplayConsumer: Consumer<Boolean>? = null
    private var destroyCalled = false

    var parentPage: PageItem? = null

    protected val currentActivity: BaseActivity?
        get() = App.component.currentActivity

    protected abstract fun getRegistrationKey(): String?

    protected open fun onBeforeDisplay() {

    }

    /**
     * Merges into any stored "extraParams" bundle instead of replacing it: with {a=1} stored,
     * passing {a=2, b=3} leaves {a=2, b=3}.
     */
    fun putExtraParams(stringParams: Map<String, String>) {
        var bundle = pageArguments.getBundle("extraParams")

        if (bundle == null) {
            bundle = Bundle()
        }

        for (key in stringParams.keys) {
            val value = stringParams[key]
            bundle.putString(key, value)
        }

        pageArguments.putBundle("extraParams", bundle)
    }

    protected abstract fun buildFragment(): Fragment

    @CallSuper
    protected open fun onDestroyPage() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // destroy() checks this flag to confirm that overrides called through to this
        // implementation.
        destroyCalled = true
    }

    protected open fun performDisplay(targetActivity: Class<out BaseActivity>?) {
        // If the requirement is not met, display stops here, and the subscriber in
        // ensureMatchConnected retries it after the login result.
        if (ensureMatchConnected(targetActivity)) {
            val fragmentManager = App.component.searchIndex.fragmentManager ?: return
            registerTitle()
            // A root page starts a fresh stack: every entry is popped, and its own fragment is not
            // added to the back stack.
            if (isRootPage) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            commitFragment(fragmentManager, !isRootPage)
        }
    }

    protected open fun isReadyForDisplay(): Boolean {
        return isLoaded
    }

    protected fun isCreated(): Boolean {
        // Reads the flag without clearing it, because flagValue defaults to false.
        return consumePendingFlag()
    }

    protected open fun computeBubbleCount(): Int {
        return 0
    }

    private fun registerTitle() {
        val key = getRegistrationKey() ?: return
        AnalyticsTracker.getInstance().sendScreenView(key, title)
    }

    private fun commitFragment(fragmentManager: FragmentManager, addToBackstack: Boolean) {
        onBeforeDisplay()
        val fragment = buildFragment()
        applyArguments(fragment)
        val transaction = fragmentManager.beginTransaction()
        // The tag is taken even when nothing is committed below, so the shared counter still
        // advances.
        val tag = generateFragmentTag()
        val activity = currentActivity
        val layoutId = activity?.layoutId ?: 0
        // With no current activity or no positive layout id, the transaction is dropped without a
        // commit.
        if (layoutId > 0) {
            transaction.replace(layoutId, fragment, tag)
            if (addToBackstack) {
                transaction.addToBackStack(tag)
            }
            transaction.commit()
        }
    }

    private fun applyArguments(fragment: Fragment) {
        pageArguments.putString("PageItem.pageId", pageId)
        if (!isViewPagerPage) {
            pageArguments.putString("pi_pageTitle", title)
        }
        pageArguments.putBoolean("PageItem.isRootPage", isRootPage)
        if (shareContext != null) {
            pageArguments.putString("shareContextId", shareContext!!.realmId)
        }
        // Existing fragment arguments are kept, and pageArguments entries win for any key present
        // in both.
        var args = fragment.arguments
        if (args == null) {
            args = Bundle()
        }
        args.putAll(pageArguments)
        fragment.arguments = args
    }

    @CallSuper
    open fun onPause() {
        isResumed = false
        // Pausing also clears the pending flag that onHide sets.
        pendingFlag = false
    }

    @CallSuper
    open fun onResume() {
        isResumed = true
    }

    @CallSuper
    open fun onStop() {

    }

    @CallSuper
    open fun onHide() {
        pendingFlag = true
    }

    fun destroy() {
        if (isDestroyed) {
            return
        }
        onDestroyPage()

        // An override of onDestroyPage that skips super leaves destroyCalled false and ends here,
        // with isDestroyed still false.
        if (!destroyCalled) {
            throw IllegalStateException("you must call super.onDestroy()")
        }

        Log.d("PageItem", "page item $pageId destroyed")
        isDestroyed = true
    }

    var isDestroyed = false
        private set
    var isResumed = false
        private set
    private var pendingFlag = false

    var tag: String? = null
    var bubbleCount = 0
    var badgeText: String? = null
    var pageTag: String? = null
    /** The icon name and background colour (hex) of the navigation entry that opens this page. */
    var iconName: String? = null
    var colorHex: String? = null
    open var title: String? = null
    open var customTitle: String? = null

    private var loaded = false

    open val isLoaded: Boolean
        get() = loaded

    private fun runBeforeDisplayConsumer() {
        val consumer = beforeDisplayConsumer
        // Exceptions from the consumer are logged and swallowed, so the display continues.
        try {
            consumer?.accept(isRootPage)
        } catch (ex: Exception) {
            Log.e("PageItem", "error during execution of beforeDisplayConsumer", ex)
        }
    }

    private val invalid: Boolean
        get() = !isLoaded || !isReadyForDisplay()

    protected fun ensureMatchConnected(targetActivity: Class<out BaseActivity>?): Boolean {
        if (isMatchRequirementMet) {
            return true
        }
        // On the first MATCH_CONNECTION event this listener unregisters itself, then either
        // retries the display with the same target or, for a root page, finishes the current
        // activity.
        EventBus.getDefault().register(object : Any() {
            @Subscribe
            fun onOnActivityResultEvent(event: ActivityResultHolder) {
                if (event.contract === RequestCode.MATCH_CONNECTION) {
                    EventBus.getDefault().unregister(this)
                    if (event.requestCode == Activity.RESULT_OK) {
                        dispatchDisplay(targetActivity)
                    } else if (isRootPage) {
                        val activity: BaseActivity? = currentActivity
                        activity?.finish()
                    }
                }
            }
        })
        // The activation page is prefilled with the current login state and the profile's email,
        // which is null when no profile loads.
        val profile: UserProfile? = App.component.messenger.loadProfile()
        val loginStore = App.component.userStore.accountActivationPageItem().withActivationState(BackendHelper.getLoginState())
            .withAccountEmail(profile?.email)
            .build()
        loginStore.showPageIn()
        // False makes performDisplay stop; the page is shown later through the subscriber above.
        return false
    }

    open fun getBubbleCountDefault(): Int {
        return -1
    }

    fun updateBubbleCount() {
        if (invalid) {
            return
        }
        var count: Int
        // A failing computation sets the count to 0, which hides the bubble label.
        try {
            count = this.computeBubbleCount()
        } catch (t: Throwable) {
            Log.e("PageItem", "failed to calculate bubble count for $pageId", t)
            count = 0
        }
        bubbleCount = count
    }

    val bubbleLabel: String?
        get() {
            // For example, 0 or -1 give null, 7 gives "7" and 150 gives "99+".
            if (invalid || bubbleCount <= 0) {
                return null
            }
            return if (bubbleCount > 99) "99+" else bubbleCount.toString()
        }

    open val displayTitle: String?
        get() = if (customTitle != null) {
            customTitle
        } else title

    fun showAsRoot() {
        // Set before dispatching because performDisplay and applyArguments read it.
        isRootPage = true
        dispatchDisplay(activityClass)
    }

    fun showAsRootIn(targetActivity: Class<out BaseActivity>) {
        isRootPage = true
        dispatchDisplay(targetActivity)
    }

    fun showPageIn(targetActivity: Class<out BaseActivity>? = activityClass) {
        isRootPage = false
        dispatchDisplay(targetActivity)
    }

    fun showCurrentPage() {
        showPageIn()
    }

    /**
     * Opens the page on top of the current one, in the given activity or the page's own.
     */
    @JvmOverloads
    fun open(targetActivity: Class<out BaseActivity>? = activityClass) {
        showPageIn(targetActivity)
    }

    fun openPage() {
        showPageIn()
    }

    /**
     * Prepares the fragment the same way commitFragment does, but without a transaction or tag, so
     * the caller places it.
     */
    fun createFragment(): Fragment {
        onBeforeDisplay()
        val fragment = buildFragment()
        applyArguments(fragment)
        return fragment
    }

    protected open var activityClass: Class<out BaseActivity>? = CoreMainActivity_::class.java

    val isMatchRequirementMet: Boolean
        get() = !requiresMatch || BackendHelper.isLoggedIn()

    protected open fun dispatchDisplay(targetActivity: Class<out BaseActivity>?) {
        val store = App.component.userStore
        if (!store.isRegistered(this)) {
            store.addPageItem(this)
        }
        val activity = currentActivity
        // The current activity's class is kept only if the target is that class or a subclass of
        // it; any other target is started by an intent carrying pageId under
        // "PageItem.targetPageId". With no current activity or a null target, the page displays in
        // place.
        if (activity != null && targetActivity != null && !(activity.javaClass.isAssignableFrom(targetActivity))) {
            store.activityPageItem().intent(
                Intent(activity, targetActivity)
                    .putExtra("PageItem.targetPageId", pageId)
            ).requestCode(1).build().showPageIn(targetActivity)
        } else {
            runBeforeDisplayConsumer()
            performDisplay(targetActivity)
        }
    }

    // Reads the flag of the topmost parent page; clears it after reading when flagValue is set.
    protected fun consumePendingFlag(flagValue: Boolean = false): Boolean {
        if (parentPage != null) {
            return parentPage!!.consumePendingFlag(flagValue)
        } else {
            val flag = pendingFlag
            if (flagValue) {
                pendingFlag = false
            }
            return flag
        }
    }

    open fun generateFragmentTag(): String? {
        // Starting from Int.MIN_VALUE, the first call gives (MIN_VALUE + 1) % MAX_VALUE = 0, so
        // tags run fragment_0, fragment_1 and so on. After MAX_VALUE - 1 the next step is
        // MAX_VALUE % MAX_VALUE = 0, so the numbering wraps without overflow.
        fragmentTagCounter = (fragmentTagCounter + 1) % Int.MAX_VALUE
        fragmentTag = "fragment_$fragmentTagCounter"
        return fragmentTag
    }

    companion object PageItemCompanion {
        /**
         * Shared by every PageItem instance, so tags stay unique across pages until the counter
         * wraps.
         */
        private var fragmentTagCounter = Int.MIN_VALUE
    }
}
