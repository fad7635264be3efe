package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import app.settings.SponsorBannerProvider;
import app.sponsor.SponsorParser;
import app2.App;
import bannerdata.Banner;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;
import io.realm.Realm;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/** The rules that the sponsor banners rest on, on the sample sponsors data imported into Realm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BannerRulesTest {

  @After
  public void forgetTheApp() {
    Launch.forgetApp();
  }

  /** Which sponsors a place gets: its own, else those that a pattern includes for its kind and none excludes. */
  @Test
  public void placesGetTheirOwnSponsorsElseTheIncludedOnesInTheProvidersShuffledOrder() throws Exception {
    SponsorBannerProvider provider = importSponsorsAndOpenTheDashboard();
    assertEquals(Set.of("sp1", "sp2"), ids(provider, provider.createBannerPlaceDefault("navi_homeNavi_SponsorTabBar", "SponsorTabBar")));
    assertEquals(Set.of("sp3"), ids(provider, provider.createBannerPlaceDefault("organization_list_SponsorTabBar", "SponsorTabBar")));
    assertEquals(Set.of(), ids(provider, provider.createBannerPlaceDefault("navi_other_SponsorTabBar", "SponsorTabBar"))); // excluded
    assertEquals(Set.of(), ids(provider, provider.createBannerPlaceDefault("organization_list_SponsorBanner", "SponsorBanner"))); // other kind

    // the controller keeps the provider's order (shuffled on each load): each sponsor leads in turn
    BannerController controller = BannerController.createBinder().setActivity(dashboard).setBannerHandler(provider).build();
    Set<String> leaders = new HashSet<>();
    for (int i = 0; i < 30; i++) {
      BannerPlace place = provider.createBannerPlaceDefault("navi_homeNavi_SponsorTabBar", "SponsorTabBar");
      controller.addPlace(place);
      leaders.add(place.getBanners().get(0).getId());
    }
    assertEquals(Set.of("sp1", "sp2"), leaders);
    controller.release();
  }

  /** A banner whose graphic is missing (not downloaded here) leaves its view hidden, and a tap on it opens nothing. */
  @Test
  public void aBannerWithoutItsImageStaysHiddenAndTakesNoTap() throws Exception {
    SponsorBannerProvider provider = importSponsorsAndOpenTheDashboard();
    ImageView view = new ImageView(dashboard);
    view.setVisibility(View.GONE);
    BannerController controller = BannerController.createBinder().setActivity(dashboard).setBannerHandler(provider).build();
    controller.bindView(view, provider.createSplashBannerPlace("organization_list_SponsorSplashscreen"));
    controller.refresh();
    assertEquals(View.GONE, view.getVisibility());
    assertNull(view.getDrawable());
    int dialogs = ShadowDialog.getShownDialogs().size(); // the dashboard's own update question among them
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    controller.release();
  }

  private Activity dashboard;

  /** The sample sponsors in Realm (their graphics not downloaded), and the dashboard as the current activity. */
  private SponsorBannerProvider importSponsorsAndOpenTheDashboard() throws Exception {
    Launch.startApp();
    String xml = new File(BannersTest.class.getResource("/update/backend/sponsors.xml").toURI()).getPath();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(r -> assertTrue(SponsorParser.parse(xml, r)));
    }
    dashboard = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return App.component.getLicense();
  }

  private static Set<String> ids(SponsorBannerProvider provider, BannerPlace place) {
    Set<String> ids = new HashSet<>();
    for (Banner banner : provider.getBanners(place)) ids.add(banner.getId());
    return ids;
  }

}
