package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shell.BannersTest.INITECH;
import static shell.BannersTest.SPLASH;
import static shell.BannersTest.UMBRELLA;
import static shell.BannersTest.colour;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.module.android.bannerengine.SplashActivity;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** A list page's sponsors from the update's sponsors data: its splash, then its banners (a JVM of its own: the launcher's start runs once per JVM). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashBannerTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(SplashBannerTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The exhibitor list forces its splash place: SplashActivity shows the sponsor bound to it for the
   * place's time, then the list shows with its top banner and its banner row.
   */
  @Test
  public void exhibitorListShowsItsSponsorsAfterTheSplash() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = BannersTest.updateAndOpenTheDashboard(app);
    App.component.getUserStore().getPageItem("exhibitors").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    // the list's splash: the sponsor bound to its place, for the place's display time (5 s), then the list
    Activity splash = shown.get();
    assertTrue(splash instanceof SplashActivity);
    assertEquals(SPLASH, colour(splash.findViewById(R.id.bannerImage)));
    assertFalse(splash.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(splash.isFinishing());
    Activity list = Launch.follow(app, shown).get();
    Launch.settle();

    // above the list its place's own sponsor; the list's first row, the tab bar place, has none of its
    // own and shows the sponsor that includes every tab bar but the dashboard's
    ImageView top = list.findViewById(R.id.bannerContainer);
    assertTrue(top.isShown());
    assertEquals(UMBRELLA, colour(top));
    RecyclerView rows = list.findViewById(R.id.recyclerView);
    assertEquals(INITECH, colour((ImageView) rows.getChildAt(0)));
    int[] row = new int[2], banner = new int[2];
    rows.getChildAt(0).getLocationInWindow(row);
    top.getLocationInWindow(banner);
    assertTrue("the list starts below the top banner", row[1] >= banner[1] + top.getHeight());
  }

}
