/*
 * Builds ordinary, splash and sandwich sponsor banner places and serves their banners as a
 * BannerDelegate. Each create function first fetches the place's binding settings from the sponsor
 * store, adding them when absent, then reads timing or position properties from them, passing
 * AppConfig values as defaults. On a banner request the settings come from the current activity's
 * topic realm, and the place's sponsors, optionally merged with pattern-bound ones, become
 * shuffled banners. Show and click callbacks report to analytics, and a click also hands the
 * target to ActionHandler.
 */
package app.settings

import app2.App
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AnalyticsTracker.AnalyticsEvent
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.module.android.bannerengine.BannerPlace
import app.action.PageManager
import core.AppModule
import io.realm.Realm
import app.sponsor.SponsorBindingSettings
import app.sponsor.SponsorBindingSettings.MultiBindingMode
import app.sponsor.SponsorMultiBindingContent
import app.sponsor.SponsorPlaceStore
import app.sponsor.Sponsor
import app.realm2.RealmUtils
import bannerdata.Banner
import banners.BannerDelegate
import java.util.ArrayList
import java.util.Collections

public class SponsorBannerProvider(pageManager: PageManager) : BannerDelegate {

    /**
     * ADDITIVE always merges, OVERRIDE merges only when the place has no sponsors of its own, and
     * any other mode never does; && binds tighter than ||.
     */
    private fun shouldMergeSponsors(sponsorPlace: SponsorBindingSettings, placeSponsors: List<Sponsor>): Boolean {
        val multiBindingMode = sponsorPlace.multiBindingMode
        val sizeSponsors = placeSponsors.size
        return multiBindingMode == MultiBindingMode.ADDITIVE || multiBindingMode == MultiBindingMode.OVERRIDE && sizeSponsors == 0
    }

    private fun collectSponsors(sponsorPlace: SponsorBindingSettings, realm: Realm): List<Sponsor> {
        // These are sponsors whose bindingSettings realmId equals this place's id.
        val placeSponsors = realm.where(Sponsor::class.java).equalTo(RealmUtils.joinWithDots("bindingSettings", "realmId"), sponsorPlace.id).findAll()

        if (!shouldMergeSponsors(sponsorPlace, placeSponsors)) {
            return placeSponsors
        }

        val sponsors = ArrayList<Sponsor>(placeSponsors)

        // Only sponsors without bindingSettings are candidates for merging.
        val allSponsorsInclExcl = realm.where(Sponsor::class.java).isNull("bindingSettings").findAll()
        val otherPlacesSponsors = ArrayList<Sponsor>()

        for (sponsor in allSponsorsInclExcl) {
            val included = sponsor.sponsorContents.any { include ->
                matchesPlacePattern(include, sponsorPlace)
            }
            val excluded = sponsor.multiBindingContents.any { exclude ->
                matchesPlacePattern(exclude, sponsorPlace)
            }

            // A sponsor joins when at least one sponsorContents entry matches this place and no
            // multiBindingContents entry does, so a sponsor with no sponsorContents never joins.
            if (included && !excluded) otherPlacesSponsors.add(sponsor)
        }

        sponsors.addAll(otherPlacesSponsors)

        return sponsors
    }

    fun createBannerPlace(bannerPlaceId: String, sponsorPlaceKind: String, campaignAware: Boolean = true): BannerPlace {

        // The settings exist before SWITCH_INTERVAL is read, and AppConfig's searchResultLimit is
        // passed as its default.
        val sponsorPlace = getOrCreateSponsorPlace(bannerPlaceId, sponsorPlaceKind)

        return BannerPlace(bannerPlaceId, sponsorPlaceKind, campaignAware)
                .setLongProperty(BannerPlace.PlaceProperty.SWITCH_INTERVAL,
                        sponsorPlace.getLongSetting(BannerPlace.PlaceProperty.SWITCH_INTERVAL,
                        AppConfig.getInstance().searchResultLimit.toLong()))
    }

    fun createBannerPlaceDefault(bannerPlaceId: String, sponsorPlaceKind: String): BannerPlace {

        return createBannerPlace(bannerPlaceId, sponsorPlaceKind)
    }

    fun createSplashBannerPlace(splashBannerPlaceId: String): BannerPlace {

        // A splash place is always of kind SponsorSplashscreen and not campaign aware;
        // DISPLAY_TIME and DELAY get maxLoginAttempts and sessionTimeoutSeconds from AppConfig as
        // defaults.
        val sponsorPlace = getOrCreateSponsorPlace(splashBannerPlaceId, "SponsorSplashscreen")

        return BannerPlace(splashBannerPlaceId, "SponsorSplashscreen", false)
                        .setLongProperty(BannerPlace.PlaceProperty.DISPLAY_TIME,
                                sponsorPlace.getLongSetting(BannerPlace.PlaceProperty.DISPLAY_TIME,
                                        AppConfig.getInstance().maxLoginAttempts.toLong()))
        .setLongProperty(BannerPlace.PlaceProperty.DELAY,
                sponsorPlace.getLongSetting(BannerPlace.PlaceProperty.DELAY,
                        AppConfig.getInstance().sessionTimeoutSeconds.toLong()))
    }

    /**
     * The splash banner place with this id when the sponsor data configures one, else null;
     * unlike the create functions it adds no place.
     */
    fun findBannerPlace(splashBannerPlaceId: String): BannerPlace? {
        val configured = SponsorPlaceStore.builder().source(AppModule.SPONSOR).build().use { store ->
            store.findById(splashBannerPlaceId) != null
        }
        return if (configured) createSplashBannerPlace(splashBannerPlaceId) else null
    }

    fun createSandwichBannerPlace(sandwichBannerPlaceId: String): BannerPlace {

        // A sandwich place uses kind SponsorSandwichBanner; FIRST_INDEX gets retryCount and
        // FREQUENCY gets pageLimit as defaults.
        val sponsorPlace = getOrCreateSponsorPlace(sandwichBannerPlaceId, "SponsorSandwichBanner")

        return BannerPlace(sandwichBannerPlaceId, "SponsorSandwichBanner", false).setLongProperty(
            BannerPlace.PlaceProperty.FIRST_INDEX,
                sponsorPlace.getLongSetting(BannerPlace.PlaceProperty.FIRST_INDEX, AppConfig.getInstance().retryCount.toLong())
        ).setLongProperty(
            BannerPlace.PlaceProperty.FREQUENCY,
                sponsorPlace.getLongSetting(BannerPlace.PlaceProperty.FREQUENCY, AppConfig.getInstance().pageLimit.toLong())
        )
    }

    private fun getOrCreateSponsorPlace(id: String, placeKind: String): SponsorBindingSettings {
        // The use block closes the store on every path, including the return from inside it.
        SponsorPlaceStore.builder().source(AppModule.SPONSOR).build().use { store ->
            var sponsorPlace = store.findById(id)

            if (sponsorPlace == null) {
                sponsorPlace = SponsorBindingSettings(id)

                // The part before the first underscore becomes the sponsor id, so "abc_main_2"
                // gives "abc"; an id without an underscore gets no sponsor id.
                if (id.contains("_")) {
                    val idx = id.indexOf("_")
                    val sponsorId = id.substring(0, idx)
                    sponsorPlace.setSponsorId(sponsorId)
                }

                sponsorPlace.kind = placeKind
                store.confirm(sponsorPlace)
            }

            return sponsorPlace
        }
    }

    private fun matchesPlacePattern(sponsorMultiBinding: SponsorMultiBindingContent, sponsorPlace: SponsorBindingSettings): Boolean {
        // Turns the wildcard pattern ("*") into a regular expression
        val regex = sponsorMultiBinding.sponsorPlacePattern.replace(".", "\\.").replace("*", ".*").toRegex()
        // Only dots and stars are rewritten, so "hall.*" becomes "hall\..*", which matches
        // "hall.a" but not "hallXa"; matches needs the whole id to fit, and the kinds must be
        // equal too.
        return sponsorMultiBinding.kind == sponsorPlace.kind && sponsorPlace.id matches regex
    }

    override fun getBanners(bannerPlace: BannerPlace): List<Banner> {
        val activeActivity =  App.component.currentActivity
        // No current activity or no topic realm yields an empty list.
        val realm = activeActivity?.topicRealm ?: return emptyList()

        // The settings are found by realmId equal to the banner place's placeId; if none exist,
        // there are no banners.
        val sponsorPlace = realm
                .where(SponsorBindingSettings::class.java)
                .equalTo("realmId", bannerPlace.placeId)
                .findFirst() ?: return emptyList()

        val sponsors = collectSponsors(sponsorPlace, realm)
        val result = mutableListOf<Banner>()

        for (sponsorItem in sponsors) {
            val filesUrl = de.elmenex.messeapp.core.tools.CoreUtils.getFilesUrl()
            // The banner target is the files base URL followed by the sponsor image's path.
            val target = filesUrl + sponsorItem.image.path

            val newItem = Banner(
                sponsorItem.id,
                target,
                bannerPlace
            )
            newItem.imageUrl = sponsorItem.imageUrl
            newItem.logoUrl = sponsorItem.logoUrl

            result.add(newItem)
        }
        // Shuffling gives a new random order on each call.
        Collections.shuffle(result)
        return result
    }

    override fun onBannerShown(banner: Banner) {
        // Both labels get a sponsor_ prefix, so place name "home" and banner id "7" give
        // "sponsor_home" and "sponsor_7".
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsEvent.SPONSOR_SHOWED, "sponsor_" + banner.bannerPlace.placeName, "sponsor_" + banner.id)
    }

    override fun onBannerClicked(banner: Banner) {
        // A click reports an empty place label, then passes the banner's targetType and target to
        // ActionHandler with null as the first argument.
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsEvent.SPONSOR_CLICKED, "", "sponsor_" + banner.id)

        ActionHandler.reactOnAction(null, banner.targetType, banner.target)
    }

}
