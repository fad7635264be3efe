package start;

import static start.Launch.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import app.melnorio.MelnoRioParser;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.daltara12.BrandingGarteToActivity_;
import de.elmenex.messeapp.core.update.DataUpdateService;
import io.realm.Realm;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as the launcher runs it: the Application from the manifest, then the activities. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
  private FolderServer[] servers;

  /** The content servers' stand-ins, serving the test's data folder; the app is made after. */
  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(StartTest.class.getResource("/update").toURI()));
  }

  /** Statics outlive the app under Robolectric: the next test's app starts as a first install. */
  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The first start asks for the update; its button runs it, and the launcher then opens the dashboard, which asks no more. */
  @Test
  public void firstStartAsksForTheDataUpdateAndThenOpensTheDashboard() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    assertTrue(shown.get() instanceof BrandingGarteToActivity_);

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog != null && dialog.isShowing());
    assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.dialogMessage)));

    System.setProperty("settle", "1500");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get() instanceof BrandingDashboardActivity_);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void dashboardShowsTheTilesOfTheNavigationAndItsUpdateTileUpdates() throws Exception {
    Application app = Launch.startApp();
    assertTrue(new MelnoRioParser(Realm.getInstance(App.component.getRealmConfig())).updateNavigation(true, false));

    BrandingDashboardActivity_ dashboard = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    List<String> texts = texts(dashboard.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Exhibitors") && texts.contains("Programme"));

    // the update tile starts the update in the data service
    View tile = Launch.find(dashboard.getWindow().getDecorView(), "Update");
    while (!tile.isClickable()) tile = (View) tile.getParent();
    tile.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(DataUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

}
