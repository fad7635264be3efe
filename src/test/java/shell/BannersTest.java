package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import app2.App;
import app2.R;
import contentserver.FolderServer;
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
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/** Sponsor banners from the update's sponsors data: the dashboard's rotation, a list's banners, the splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BannersTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(BannersTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The dashboard's rolling banner shows the two sponsors bound to it, in turns of the place's switch
   * interval (BannerSwitchTask on the controller's timer); a tap opens the shown sponsor's link
   * (ActionHandler's URL action, after the app's question whether to leave it).
   * The header's graphic is an empty file: no image loads, and the header stays hidden.
   */
  @Test
  public void dashboardRotatesTheSponsorsOfItsBannerAndATapRunsTheBannersAction() throws Exception {
    Application app = Launch.startApp();
    Activity dashboard = updateAndOpenTheDashboard(app).get();
    ImageView rolling = dashboard.findViewById(R.id.rollingBanner);
    assertTrue(rolling.isShown());
    int first = colour(rolling);
    assertTrue(Integer.toHexString(first), first == ACME || first == GLOBEX);
    assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_header).getVisibility());

    long end = System.nanoTime() + Duration.ofSeconds(15).toNanos(); // the switch interval: 10 s
    while (colour(rolling) == first && System.nanoTime() < end) Launch.settle();
    assertEquals(first == ACME ? GLOBEX : ACME, colour(rolling));

    String link = colour(rolling) == ACME ? "https://www.acme.example/" : "https://www.globex.example/";
    rolling.performClick();
    Launch.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "open it outside the app?"
    shadowOf(Looper.getMainLooper()).idle();
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals(link, viewer.getData().toString());
  }

  static final int ACME = 0xFFE65100, GLOBEX = 0xFF1565C0, INITECH = 0xFF2E7D32, UMBRELLA = 0xFFC62828, SPLASH = 0xFF6A1B9A;

  static int colour(ImageView view) {
    return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
  }

  /** The first start's update from its dialog, then the dashboard that the launcher opens. */
  static ActivityController<?> updateAndOpenTheDashboard(Application app) throws Exception {
    ActivityController<?> shown = Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    System.setProperty("settle", "1500");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
