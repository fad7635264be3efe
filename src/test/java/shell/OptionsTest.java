package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import start.Launch;

/** The options page (menu_options) keeps the analytics consent, and the tracker sends only with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OptionsTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(OptionsTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** After the first start's update, the options page that the page manager registers shows the consent; unticked, the dashboard sends no screen view, and the page shows it unticked again. */
  @Test
  public void optionsPageKeepsTheConsentAndTheDashboardIsTrackedOnlyWithIt() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = ActionRun.firstStart(app);
    assertTrue(shown.get() instanceof BrandingDashboardActivity_);
    assertTrue(events().toString(), events().stream().anyMatch(e -> e.contains("item_id=navi/home")));

    CheckBox consent = openOptions(app).findViewById(R.id.checkBox);
    assertEquals(app.getString(R.string.analyticsConsent), consent.getText().toString());
    assertTrue("consent is given until the user takes it back", consent.isChecked());
    consent.performClick();
    assertFalse(consent.isChecked());
    assertFalse(CoreUtils.getPreferences().getBoolean("IS_ANALYTICS_ALLOWED", true));

    ShadowLog.clear();
    shown.pause().resume(); // the dashboard tracks its screen on each resume
    Launch.settle();
    assertEquals(List.of(), events());

    CheckBox again = openOptions(app).findViewById(R.id.checkBox);
    assertFalse("the page shows the kept choice", again.isChecked());
    again.performClick();
    shown.pause().resume();
    Launch.settle();
    assertTrue(events().toString(), events().stream().anyMatch(e -> e.contains("item_id=navi/home")));
  }

  /** Without consent neither kind of event leaves the tracker; with it, a content selection without id is sent under its name. */
  @Test
  public void trackerSendsNothingWithoutConsentAndFallsBackToTheNameForAMissingId() throws Exception {
    Launch.startApp();
    AnalyticsTracker tracker = App.component.analyticsTracker();
    CoreUtils.getPreferences().edit().putBoolean("IS_ANALYTICS_ALLOWED", false).commit();
    tracker.trackContentSelection(AnalyticsTracker.AnalyticsEvent.FAVORITE_ADD, "Halle 3", "h3");
    tracker.trackScreenPath(AnalyticsTracker.ScreenPath.EXHIBITOR_LIST, "Exhibitors");
    assertEquals(List.of(), events());

    CoreUtils.getPreferences().edit().putBoolean("IS_ANALYTICS_ALLOWED", true).commit();
    tracker.trackContentSelection(AnalyticsTracker.AnalyticsEvent.FAVORITE_ADD, "Größe 1", null);
    List<String> sent = events();
    assertEquals(sent.toString(), 1, sent.size());
    assertTrue(sent.get(0), sent.get(0).startsWith("select_content ") && sent.get(0).contains("content_type=favoriteAdd")
        && sent.get(0).contains("item_id=Groesse_1") && sent.get(0).contains("item_name=Groesse_1"));
  }


  /** The page that the page manager registers as menu_options, in the main page host as a tile opens it. */
  private static android.view.View openOptions(Application app) throws Exception {
    Intent intent = new Intent(app, CoreMainActivity_.class).putExtra("targetPageId", "menu_options");
    CoreMainActivity_ host = (CoreMainActivity_) Launch.launch(app, intent).get();
    return host.getWindow().getDecorView();
  }

  private static List<String> events() {
    return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
        .filter(log -> log.type == Log.INFO).map(log -> log.msg).collect(Collectors.toList());
  }
}
