/*
 * Shows one entity's detail page. onCreate takes the block controller and the entity from the page
 * item. onCreateView picks a layout with or without a sticky header, binds the header, inflates
 * the blocks and starts the banner. onDestroyView undoes this: it releases the banner, saves block
 * states, restores the toolbar elevation and unregisters the touch listener. Results from the
 * add-contact and calendar activities become EventBus events that carry currentEntity.
 */
package app.detail3

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import app2.App
import app2.R
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.detailheader.DefaultCompactDetailHeaderView
import de.elmenex.module.android.bannerengine.BannerController
import app.match.event.SourceHolder
import app.match.event.TargetMessageHolder
import app.content.BasePageFragment
import com.squareup.picasso.Picasso
import io.realm.RealmModel
import app.model.Entity
import org.greenrobot.eventbus.EventBus
import app.detail.DetailBlockController
import app.detail.DetailBlockController.BlockOrder
import app.detail.DetailFragmentBase
import app.detail.DetailFragmentBase.DetailType
import app.detail.DetailPageStickyHeaderConfig
import app.request.RequestCode
import app.util.getToolbarElevation
import app.util.setTextOrHideIfBlank
import app.util.setToolbarElevation

class DetailPageFragment<T>() : BasePageFragment(), BaseActivity.TouchListener where T : RealmModel, T : Entity {
    /**
     * Assigned only when onCreate finds a page item; otherwise it stays uninitialized, which is
     * why onCreateView and onDestroyView check isInitialized before using it.
     */
    private lateinit var detailPageManager: DetailBlockController<T>

    /**
     * Sent in every TargetMessageHolder and SourceHolder event; set in onCreate by an unchecked
     * cast of the page item's entity.
     */
    private lateinit var currentEntity: T

    /**
     * Elevation the toolbar had before bindHeader flattened it; the flag lets onDestroyView
     * restore it only when it was actually saved.
     */
    private var toolbarElevation = 0f
    private var toolbarElevationSaved = false
    private var bannerPresenter: BannerController? = null

    /**
     * Stays null until onCreateView finds it; the safe calls in scrollToSection and scrollAndRun
     * then do nothing.
     */
    private var scrollView: NestedScrollView? = null

    private fun bindHeader(
        view: View,
        config: DetailPageStickyHeaderConfig,
        defaultLogoImageRes: Int, defaultImageRes: Int
    ) {
        val toolbar = activity.findToolbar()
        if (toolbar != null) {
            // The current value is stored before it is set to 0, so onDestroyView can put it back.
            toolbarElevation = toolbar.getToolbarElevation()
            toolbarElevationSaved = true
            toolbar.setToolbarElevation(0f)
        }

        val headerView = view.findViewById<DefaultCompactDetailHeaderView>(R.id.compact_detail_header)
        val logo = view.findViewById<ImageView>(R.id.header_logo)
        val logoContainer = view.findViewById<MaterialCardView>(R.id.header_logo_card)
        val bgImage = view.findViewById<ImageView>(R.id.header_background)

        val header = view.findViewById<TextView>(R.id.header_title)
        val subline = view.findViewById<TextView>(R.id.header_subtitle)

        // Asks the system to dispatch window insets again to the insets container, since the
        // header is laid out under the toolbar area.
        ViewCompat.requestApplyInsets(view.findViewById<View>(R.id.header_insets_container))


        if (config.logoMode == DetailPageStickyHeaderConfig.LogoMode.ROUND) {
            // A corner radius of half the card's layout width turns a square card into a circle.
            logoContainer.setRadius((logoContainer.getLayoutParams().width) / 2f)
        }

        logo.scaleType = config.logoScaleType

        val logoUrl = config.logoUrl
        val imageUrl = config.backgroundUrl
        val supertitle = config.supertitle
        val headline = config.title
        val subtitle = config.subtitle

        if (logoUrl == null) logo.setImageResource(defaultLogoImageRes)
        else Picasso.with(getContext()).load(logoUrl).into(logo)

        var bgImageHeight: Int

        // The background height is a quarter of the screen below the action bar for the default
        // image and half of it for a remote image. For example, screen 2000 px and action bar 200
        // px give 450 or 900 px.
        if (imageUrl == null) {
            bgImageHeight = (CoreUtils.getScreenHeight() - CoreUtils.getActionBarHeight(getContext())) / 4
            bgImage.setImageResource(defaultImageRes)
        } else {
            bgImageHeight = (CoreUtils.getScreenHeight() - CoreUtils.getActionBarHeight(getContext())) / 2
            Picasso.with(getContext()).load(imageUrl).into(bgImage)
        }

        val layoutParams = bgImage.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = bgImageHeight
        bgImage.layoutParams = layoutParams

        // Every line break, together with the whitespace around it, becomes a single space, so
        // "Trade\n  Fair" shows as "Trade Fair".
        header.setTextOrHideIfBlank(headline?.replace("\\s*\n\\s*".toRegex(), " "))
        subline.setTextOrHideIfBlank(subtitle)
        headerView.applyHeaderConfig(config, defaultLogoImageRes)
    }

    /**
     * With no data, posts an event with a null contact id after 500 ms on the main looper. With
     * data, reads the _ID of the first row behind the returned contact URI and posts it together
     * with the entity. Nothing is posted when the activity, the URI or the first row is missing.
     * The cursor is closed whenever it was opened.
     */
    private fun postContactResult(resultCode: Int, data: Intent?) {
        if (data == null) {
            // no contact data delivered: post the plain entity event after a short delay
            val workaroundDelay: Long = 500
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(Runnable { this.postEntityEvent() }, workaroundDelay)
            return
        }

        val contactData = data.getData()
        val activity = getActivity()

        if (activity != null && contactData != null) {
            val projection = arrayOf<String?>(ContactsContract.CommonDataKinds.Phone._ID)

            val cursor = activity.getContentResolver().query(contactData, projection, null, null, null)

            if (cursor != null && cursor.moveToFirst()) {
                val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))

                Log.i(TAG, contactId)

                val eventBus: EventBus = EventBus.getDefault()
                eventBus.post(TargetMessageHolder(currentEntity, contactId))
            }
            cursor?.close()
        }
    }

    /**
     * Null contact id marks an event without a chosen contact.
     */
    private fun postEntityEvent() {
        val eventBus: EventBus = EventBus.getDefault()
        eventBus.post(TargetMessageHolder(currentEntity, null))
    }

    /**
     * Used after a calendar result, with a 1000 ms delay set in onActivityResult.
     */
    private fun postEntityRefresh() {
        val eventBus: EventBus = EventBus.getDefault()
        eventBus.post(SourceHolder(currentEntity))
    }


    /**
     * The splash place name combines the tracking type and the entity id. For example, an
     * EXHIBITOR with id 42 gives "organization_details_42_SponsorSplashscreen". The splash is
     * shown only when the provider returns a place. bannerPresenter is kept for onStart, onStop
     * and onDestroyView.
     */
    private fun initBanner() {
        val baseActivity: BaseActivity? = App.component.getCurrentActivity()
        val provider = App.component.getLicense()
        val trackingType = when (detailPageManager.pageItem.getPageType()) {
            DetailType.EXHIBITOR -> "organization"
            DetailType.PRODUCT -> "product"
            DetailType.TRADEMARK -> "trademark"
            DetailType.NEWS -> "news"
            DetailType.EVENT -> "event"
            DetailType.EVENT_DATE -> "date"
            DetailType.PERSON -> "person"
            DetailType.TICKET -> "ticket"
            else -> null
        }
        val entityId = currentEntity.getId()

        bannerPresenter = BannerController.createBinder()
            .setActivity(baseActivity)
            .setBannerHandler(provider)
            .build()

        val splashBannerPlace = provider.createSplashBannerPlace(trackingType + "_details_" + entityId + "_SponsorSplashscreen")

        if (splashBannerPlace != null) {
            bannerPresenter?.showPlace(splashBannerPlace)
        }
    }

    private fun initSectionPresenters(rootView: View) {
        val sectionsLayout = rootView.findViewById<LinearLayout>(R.id.detail_sections)
        val blockOrder: BlockOrder = BlockOrder.DEFAULT
        // The blocks become direct children of detail_sections, which scrollToSection requires.
        detailPageManager.inflateBlocks(sectionsLayout, blockOrder)
    }


    private fun runDelayedRefresh() {
        postEntityRefresh()
    }

    /**
     * section is a view id. Returns early with a log when there is no root view, and throws
     * IllegalArgumentException when the view's parent is not detail_sections. The scroll is posted
     * to the scroll view, so it runs after pending layout, when getTop is current.
     */
    fun scrollToSection(section: Int, smooth: Boolean, finishAction: Runnable?) {
        val rootView = getView()
        if (rootView == null) {
            Log.e(TAG, "no root view found")
            return
        }

        val contentView = rootView.findViewById<View>(section)
        val parent = contentView.getParent()

        if (!(parent is View && (parent.getId() == R.id.detail_sections))) {
            throw IllegalArgumentException("the view is not a direct child of the detail sections container")
        }

        scrollView?.post(Runnable { scrollAndRun(smooth, contentView, finishAction) })
    }

    private fun scrollAndRun(smooth: Boolean, contentView: View, finishAction: Runnable?) {
        if (smooth) scrollView?.smoothScrollTo(0, contentView.getTop())
        else scrollView?.scrollTo(0, contentView.getTop())
        // finishAction runs as soon as the scroll starts; after smoothScrollTo the animation may
        // still be running.
        finishAction?.run()
    }

    /**
     * NEWS pages depend on useLegacyLayout, and all other types on useLegacyMenu.
     */
    fun isHeaderEnabledFor(detailPageType: DetailType): Boolean =
        when (detailPageType) {
            DetailType.NEWS -> AppConfig.getInstance().useLegacyLayout
            else -> AppConfig.getInstance().useLegacyMenu
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val item = getPage<DetailFragmentBase<T>>()
        // Finishing here leaves detailPageManager uninitialized; onCreateView then only inflates
        // the plain layout.
        if (item == null) {
            Log.e(TAG, "no detail page item found")
            finishPage()
            return
        }

        detailPageManager = item.pageItemComponent.screenSource as DetailBlockController<T>
        currentEntity = detailPageManager.pageItem.getItem() as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        if (!::detailPageManager.isInitialized) {
            return inflater.inflate(R.layout.fragment_detail_page, container, false)
        }

        val pageType = detailPageManager.pageItem.getPageType()
        var base = getPage<DetailFragmentBase<*>>()
        val headerConfig = base?.navigator


        // The header needs both the config flag for this page type and a navigator config on the
        // page.
        val isHeaderEnabled = isHeaderEnabledFor(pageType) && (headerConfig != null)
        val rootView = inflater.inflate((if (isHeaderEnabled) R.layout.fragment_detail_page_header else R.layout.fragment_detail_page), container, false)


        // A finishing page gets its view back without the touch listener, header, blocks or
        // banner.
        if (isFinishing) {
            return rootView
        }

        // Paired with removeTouchListener in onDestroyView.
        activity.addTouchListener(this)

        scrollView = rootView.findViewById<NestedScrollView>(R.id.detail_scroll_view)

        if (isHeaderEnabled && headerConfig != null) {
            // The page type's labelRes and iconRes are passed as the fallback logo and background
            // resources.
            bindHeader(rootView, headerConfig, pageType.labelRes, pageType.iconRes)
        }

        // If block inflation or banner setup throws, the page is finished but rootView is still
        // returned.
        try {
            initSectionPresenters(rootView)
            initBanner()
        } catch (e: Exception) {
            Log.e(TAG, "init detail block presenters failed", e)
            finishPage()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerPresenter?.release()
        // Only runs if onCreate assigned the controller.
        if (::detailPageManager.isInitialized) detailPageManager.saveStates()
        val toolbar = activity.findToolbar()
        if (toolbarElevationSaved) {
            toolbar?.setToolbarElevation(toolbarElevation)
            // Resetting the flag stops a later onDestroyView from restoring the elevation a second
            // time.
            toolbarElevationSaved = false
        }
        activity.removeTouchListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which stops the banner timer and clears its views.
        bannerPresenter?.refresh()
    }

    override fun onStop() {
        super.onStop()
        bannerPresenter?.stopTimer()
        bannerPresenter?.clearViews()
    }

    /**
     * Only ACTION_DOWN is handled. A tap outside the focused EditText's on-screen rectangle hides
     * the keyboard and moves focus to detail_sections. Raw coordinates are used because
     * getGlobalVisibleRect gives screen coordinates.
     */
    override fun dispatchTouchEvent(event: MotionEvent) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            val activity = getActivity()

            if (activity != null) {
                val currentFocus = activity.getCurrentFocus()

                if (currentFocus is EditText) {
                    val outRect = Rect()
                    currentFocus.getGlobalVisibleRect(outRect)

                    if (!outRect.contains(event.getRawX().toInt(), event.getRawY().toInt())) {
                        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0)
                        activity.findViewById<View>(R.id.detail_sections).requestFocus()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Add-contact results go to postContactResult, and calendar results trigger a refresh
        // after 1000 ms. super always runs afterwards, whatever the request code.
        if (requestCode == RequestCode.ADD_CONTACT_REQUEST_CODE.code) {
            postContactResult(resultCode, data)
        } else if (requestCode == RequestCode.CALENDAR_REQUEST_CODE.code) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { this.runDelayedRefresh() }, 1000)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "DetailPageFragment"
    }
}
