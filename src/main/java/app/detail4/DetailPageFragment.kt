/*
 * Shows a detail page for the entity held by this fragment's page item, and ends the page when
 * that item is missing or its entity fails to load. onCreateView chooses a layout with or without
 * a sticky header, depending on whether the page item has an active section. When there is a
 * header, it binds it and sets the toolbar elevation to zero; onDestroyView puts the elevation
 * back. It also registers this fragment as a touch listener and builds a sponsor banner, which
 * onStart, onStop and onDestroyView then refresh, pause and release. Results from the contact and
 * calendar requests become EventBus posts that carry the current entity.
 */
package app.detail4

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
import app.action.PageItem
import app.binding.DetailHeaderBinding
import app.detail.DetailPageStickyHeaderConfig
import app.detail2.DetailPageItem
import app.detail2.EventDateDetailPage
import app.detail2.EventDetailFragment
import app.detail2.ExhibitorDetailPageItem
import app.detail2.NewsDetailFragment
import app.detail2.PersonDetailPageItem
import app.detail2.ProductDetailPage
import app.detail2.TicketDetailPageItem
import app.detail2.TrademarkDetailPage
import app.match.event.SourceHolder
import app.match.event.TargetMessageHolder
import app.request.RequestCode
import app.util.getToolbarElevation
import app.util.hide
import app.util.setTextOrHide
import app.util.setToolbarElevation
import app.util.show
import app2.App
import app2.R
import com.google.android.material.appbar.AppBarLayout
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.bannerengine.BannerController
import com.squareup.picasso.Picasso
import io.realm.RealmModel
import app.model.Entity
import org.greenrobot.eventbus.EventBus
import sections.SectionListFragment

class DetailPageFragment<T> : SectionListFragment(), BaseActivity.TouchListener
    where T : RealmModel, T : Entity {

    private var sponsorBanner: BannerController? = null
    // Stores the toolbar elevation read in bindHeader so onDestroyView can restore it; it stays 0
    // if no toolbar was found.
    private var toolbarElevation = 0f

    // Set in onCreateView from whether an active sticky section exists; it controls the elevation
    // restore in onDestroyView and the app bar expansion in scrollTo.
    private var hasHeader = false

    private fun bindHeader(
        binding: DetailHeaderBinding,
        config: DetailPageStickyHeaderConfig,
        placeholderImageResourceId: Int,
        backgroundImageResourceId: Int,
    ) {
        // save elevation and remove it while the header is shown
        val toolbar = pageActivity.findToolbar()
        if (toolbar != null) {
            toolbarElevation = toolbar.getToolbarElevation()
            toolbar.setToolbarElevation(0f)
        }
        val logoUrl = config.logoUrl
        val backgroundUrl = config.backgroundUrl
        val supertitle = config.supertitle
        val title = config.title
        val subtitle = config.subtitle
        val logoMode = config.logoMode
        val logoScaleType = config.logoScaleType
        // A var because a missing background URL forces the size to SMALL below, whatever the
        // config says.
        var backgroundSize = config.backgroundSize

        when (logoMode) {
            DetailPageStickyHeaderConfig.LogoMode.DEFAULT -> {
                binding.card.show()
                binding.spacer.hide()
            }
            DetailPageStickyHeaderConfig.LogoMode.ROUND -> {
                binding.card.show()
                binding.spacer.hide()
                // apply design styles
                binding.card.apply {
                    // A corner radius of half the card's width rounds the card into a circle when
                    // its width and height are equal.
                    radius = layoutParams.width / 2f
                    strokeWidth = CoreUtils.dpToPx(5f)
                }
            }
            DetailPageStickyHeaderConfig.LogoMode.NONE -> {
                binding.card.hide()

                (binding.imageTop.layoutParams as FrameLayout.LayoutParams).apply {
                    // Without the logo card, the background image drops its bottom margin and the
                    // spacer view is shown in its place.
                    bottomMargin = 0
                }
                binding.spacer.show()
            }
        }

        binding.imageBottom.scaleType = logoScaleType
        // Picasso loads the logo URL into the view asynchronously; a null URL shows the
        // placeholder resource instead.
        if (logoUrl == null) {
            binding.imageBottom.setImageResource(placeholderImageResourceId)
        } else {
            Picasso.with(context)
                .load(logoUrl)
                .into(binding.imageBottom)
        }

        if (backgroundUrl == null) {
            backgroundSize = DetailPageStickyHeaderConfig.BackgroundSize.SMALL // Set to the smallest background size for the default background image.
            binding.imageTop.setImageResource(backgroundImageResourceId)
        } else {
            Picasso.with(context)
                .load(backgroundUrl)
                .into(binding.imageTop)
        }

        val toolbarHeight = CoreUtils.getActionBarHeight(context)
        val displayHeight = CoreUtils.getScreenHeight()
        val displayWidth = CoreUtils.getScreenWidth()
        val extraMargin = (displayHeight - toolbarHeight) / 2

        // Example for a screen 1080 px wide: SMALL gives 540, MEDIUM gives 667 (1080 / 1.618 =
        // 667.49, truncated), LARGE gives 1036 (1036.8, truncated).
        val backgroundHeight = when (backgroundSize) {
            DetailPageStickyHeaderConfig.BackgroundSize.SMALL -> displayWidth / 2
            DetailPageStickyHeaderConfig.BackgroundSize.MEDIUM -> (displayWidth / 1.618).toInt()  // Goldener Schnitt
            DetailPageStickyHeaderConfig.BackgroundSize.LARGE -> (displayWidth * 0.96).toInt()
        }
        // apply sizes
        binding.imageTop.layoutParams = (binding.imageTop.layoutParams as FrameLayout.LayoutParams).apply {
            height = backgroundHeight
        }

        binding.actionText.setTextOrHide(supertitle)
        // Each newline and the whitespace around it become one space, so "Foo \n Bar" turns into
        // "Foo Bar"; a null title is passed on to setTextOrHide as null.
        binding.titleText.setTextOrHide(title?.replace(Regex("\\s*\n\\s*"), " "))
        binding.subtitleText.setTextOrHide(subtitle?.replace(Regex("\\s*\n\\s*"), " "))

        binding.headerView.applyHeaderConfig(config, placeholderImageResourceId)
    }

    // Returns null when the fragment has no page item.
    private fun currentEntity(): T? =
        (getPage<PageItem>() as DetailPageItem<T>?)?.entity

    private fun handleContactResult(resultCode: Int, data: Intent?) {
        // without result data the contact is reported without an id after a short delay
        if (data == null) {
            // The result code is not checked here; with no data, a TargetMessageHolder with a null
            // id is posted 500 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ postContactAdded(this) }, 500)
        } else {
            // Queries only the _ID column of the returned contact URI, and only the first row is
            // read; that id is posted together with the current entity.
            data.data?.let { contactUri ->
                activity?.contentResolver?.query(
                    contactUri,
                    arrayOf(ContactsContract.Contacts._ID),
                    null,
                    null,
                    null
                )?.let {
                    if (it.moveToFirst()) {
                        val id = it.getString(it.getColumnIndex(ContactsContract.Contacts._ID))
                        Log.i("DetailPageFragment", id)
                        val target = TargetMessageHolder(
                            currentEntity(),
                            id
                        )
                        EventBus.getDefault().post(target)
                    }
                    it.close()
                }
            }
        }
    }

    private fun postContactAdded(fragment: DetailPageFragment<T>) {
        EventBus.getDefault().post(
            TargetMessageHolder(fragment.currentEntity(), null)
        )
    }

    private fun postDetailLoaded() {
        EventBus.getDefault().post(SourceHolder(currentEntity()))
    }

    private fun setupSponsorBanner(detailPageItem: DetailPageItem<T>) {
        val activity = App.component.getCurrentActivity()
        val bannerProvider = App.component.getLicense()
        // Maps the page item's type to a name prefix; an unmatched type gives null, which the
        // string template below writes as "null".
        val bookingBannerType = when (detailPageItem) {
            is ExhibitorDetailPageItem -> "organization"
            is ProductDetailPage -> "product"
            is TrademarkDetailPage -> "trademark"
            is NewsDetailFragment -> "news"
            is EventDetailFragment -> "event"
            is EventDateDetailPage -> "date"
            is PersonDetailPageItem -> "person"
            is TicketDetailPageItem -> "ticket"
            else -> null
        }
        val detailId = detailPageItem.entity.id

        sponsorBanner = BannerController.createBinder()
            .setActivity(activity)
            .setBannerHandler(bannerProvider)
            .build()
        // For example, an exhibitor item with id 42 gives
        // "organization_details_42_SponsorSplashscreen"; the place is shown only if the provider
        // returns one.
        val placeDO = bannerProvider.createSplashBannerPlace("${bookingBannerType}_details_${detailId}_SponsorSplashscreen")

        if (placeDO != null) sponsorBanner?.showPlace(placeDO)
    }

    private fun onCalendarReturn(fragment: DetailPageFragment<T>) {
        fragment.postDetailLoaded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finishPage here does not stop the lifecycle, so onCreateView checks the page item again
        // and returns null.
        if (getPage<PageItem>() == null) {
            Log.e("DetailPageFragment", "no detail page item found")
            finishPage()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A page item whose loadEntity returns false also ends the page before any view is
        // inflated.
        val pageItem = getPage<PageItem>() as DetailPageItem<T>?
        if (pageItem == null || !pageItem.loadEntity()) {
            finishPage()
            return null
        }

        // The superclass call comes only after the checks, and its returned view is ignored in
        // favour of this fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState)

        val sticky = pageItem.getSectionIfActive()
        hasHeader = sticky != null
        val view = inflater.inflate(if (hasHeader) R.layout.fragmentDetailWithHeader else R.layout.fragmentDetail, container, false)

        // Paired with removeTouchListener in onDestroyView, so dispatchTouchEvent receives
        // activity touches only while the view exists.
        pageActivity.addTouchListener(this)

        if (sticky != null) {
            val contactDetailViewHolder = DetailHeaderBinding.bind(view)
            bindHeader(
                contactDetailViewHolder,
                sticky,
                pageItem.getContentLayoutId(),
                pageItem.getTitleRes()
            )
        }

        // A failure while setting up the banner is logged and ends the page, but the inflated view
        // is still returned.
        try {
            setupSponsorBanner(pageItem)
        } catch (e: Exception) {
            Log.e("DetailPageFragment", "init banner helpers failed", e)
            finishPage()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the banner built in onCreateView, and restores the toolbar elevation only if
        // bindHeader ran.
        sponsorBanner?.release()

        if (hasHeader) pageActivity.findToolbar()?.setToolbarElevation(toolbarElevation)
        pageActivity.removeTouchListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The banner refreshes on every start; onStop stops its timer and clears its views.
        sponsorBanner?.refresh()
    }

    override fun onStop() {
        super.onStop()
        sponsorBanner?.stopTimer()
        sponsorBanner?.clearViews()
    }

    override fun scrollTo(y: Int, after: (() -> Unit)?) {
        super.scrollTo(y, after)
        // Expands the app bar, with animation, only when scrolling to the very top, and collapses
        // it for any other position.
        if (hasHeader) (view?.findViewById<View>(R.id.appBar) as AppBarLayout).setExpanded(y == 0, true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent) {
        // Only ACTION_DOWN is handled; nothing happens when there is no activity, no focused view,
        // or the focused view is not an EditText.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View = activity?.currentFocus ?: return
            if (v !is EditText) {
                return
            }

            val outRect = Rect();
            v.getGlobalVisibleRect(outRect);
            // Raw event coordinates are screen positions, so they are compared with the field's
            // global visible rectangle.
            if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                // touch outside the focused field: hide the keyboard and move the focus away
                activity?.apply {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                        hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Giving focus to the focusHolder view takes it away from the EditText; the
                    // activity's layout must contain that id.
                    findViewById<View>(R.id.focusHolder).apply {
                        requestFocus();
                    }
                }
            }
        }
    }

    // Returns an empty title when an active section exists, and null otherwise.
    override fun getPageTitle(): CharSequence? =
        if ((getPage<PageItem>() as DetailPageItem<T>?)?.hasActiveSection() == true) "" else null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RequestCode.ADD_CONTACT_REQUEST_CODE.code -> {
                handleContactResult(resultCode, data)
            }
            RequestCode.CALENDAR_REQUEST_CODE.code -> {
                // The result code is ignored; after 1000 ms a SourceHolder carrying the current
                // entity is posted through onCalendarReturn.
                Handler(Looper.getMainLooper()).postDelayed({ onCalendarReturn(this) }, 1000)
            }
        }
        // The superclass receives every result, including request codes this fragment does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
