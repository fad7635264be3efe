/*
 * Dashboard screen that sets its own layout, icon tint and status bar, and fills three views with
 * sponsor banners. When banners are ready, it asks the injected provider for three banner places
 * and binds each place to its view through one BannerController. It then refreshes that
 * controller.
 */
package app;

import android.os.Bundle;
import android.widget.ImageView;

import app.settings.SponsorBannerProvider;
import app2.App;
import de.elmenex.daltara12.R;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.bannerengine.gallery.SponsorGalleryView;

import org.androidannotations.annotations.EActivity;

@EActivity( R.layout.activity_dashboard )
public class DashboardActivity extends app.activity.DashboardActivity {

  private BannerController bannerController;

  @Override protected boolean isIconCached() {
    // Returning false makes the inherited dashboard skip its icon cache for this screen.
    return false;
  }

  @Override protected int getIconTint() {
    return CoreUtils.getColorResource( R.color.colorAccent );
  }

  @Override public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // This is set only after super.onCreate has run.
    hasExtraSpacing = true;
    CoreUtils.setTranslucentStatusBar( this, false );
  }

  @Override protected void initAfterViews() {
    super.initAfterViews();
  }

  @Override protected void onBannerReady() {
    ImageView banner = findViewById( R.id.dashboard_header );
    SponsorGalleryView galleryView = findViewById( R.id.sponsorGallery );
    ImageView rollingBannerView = findViewById( R.id.rollingBanner );

    SponsorBannerProvider provider = App.getComponent().getLicense();
    // Every place identifier gets this prefix, for example "navi_homeNavi_SponsorBanner".
    String identifier = "navi_" + "homeNavi";
    BannerPlace headerPlace = provider.createBannerPlaceDefault( identifier + "_SponsorBanner", "SponsorBanner" );
    BannerPlace rollingPlace = provider.createBannerPlaceDefault( identifier + "_SponsorTabBar", "SponsorTabBar" );
    // The gallery place uses createBannerPlace with false rather than the default factory used for
    // the other two places.
    BannerPlace galleryBannerPlace = provider.createBannerPlace( identifier + "_SponsorGallery", "SponsorGallery", false );
    // The controller is built around the header view and its place; the other two views are bound
    // to the same controller afterwards.
    bannerController = BannerController.createBuilder( banner ).bindPlace( headerPlace ).setActivity( this ).setBannerHandler( provider ).build();
    bannerController.bindView( rollingBannerView, rollingPlace );
    bannerController.bindView( galleryView, galleryBannerPlace );

    // Refresh comes last, so all three bound views are covered.
    bannerController.refresh();
  }
}
