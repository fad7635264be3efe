/*
 * Shows a sponsor banner in a section, using a BannerController and a BannerPlace that are built
 * when the item resumes. onResume must run before hasContent or onBind, because both read the
 * lateinit controller and place. onBind attaches the holder's ImageView to the place and refreshes
 * it. The later lifecycle callbacks refresh the controller or stop its timer, but only while the
 * item is bound.
 */
package ui.sections

import android.view.View
import android.widget.ImageView
import app2.App
import app2.R
import de.elmenex.module.android.bannerengine.BannerController
import de.elmenex.module.android.bannerengine.BannerPlace
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class BannerItem(tag: String? = null, private val bannerId: String) : BindableItemAdapter<BannerItem.BannerHolder>(tag) {

    class BannerHolder(view: View) : SectionViewHolder2(view) {

        val banner: ImageView = view.findViewById(R.id.banner)

    }

    private val layoutRes = R.layout.section_banner
    private lateinit var bannerHelper: BannerController
    private lateinit var bannerPlace: BannerPlace

    override fun onCreate() {
        super.onCreate()
        bannerHelper.release()
    }

    override val viewType get() = layoutRes

    /**
     * Each resume builds a new controller and place, replacing the previous ones. It throws if
     * App.component has no current activity.
     */
    override fun onResume() {
        super.onResume()
        val activity = App.component.getCurrentActivity() ?:
                throw IllegalStateException("no activity context")
        val bannerHandler = App.component.getLicense()
        bannerHelper = BannerController.createBinder()
                .setActivity(activity)
                .setBannerHandler(bannerHandler)
                .build()
        // The place id joins the page id, bannerId and a fixed suffix: page "home" and bannerId
        // "top" give "home_top_SponsorBanner". With no current page, the template inserts "null"
        // as the first part.
        bannerPlace = bannerHandler.createBannerPlace("${activity.getCurrentPage<app.action.PageItem>()?.pageId}_${bannerId}_SponsorBanner", "SponsorBanner")
        bannerHelper.addPlace(bannerPlace)
    }

    /**
     * The item counts as having content only while the place holds at least one banner.
     */
    override fun hasContent() = bannerPlace.getBanners().isNotEmpty()

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        if (isBound()) bannerHelper.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isBound()) {
            bannerHelper.stopTimer()
            bannerHelper.clearViews()
        }
    }

    override fun onBind(holder: BannerHolder) {
        bannerHelper.bindView(holder.banner, bannerPlace)
        bannerHelper.refresh()
    }

    override fun createViewHolder(view: View) = BannerHolder(view)
}
