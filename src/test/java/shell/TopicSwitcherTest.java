/*
 * Drives the app under Robolectric from its first start through the dashboard's "Fair editions"
 * tile, the topic list and one topic's details, then presses the action button. The test checks
 * that this sets the stored topic and lands on a dashboard again. Each test serves the bundled
 * update folder before the app starts, and afterwards forgets the app and stops every server. The
 * click helper carries the flow from screen to screen.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.activity.GeneratedTopicConfigActivity;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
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
import start.Launch;

/** The dashboard's "Fair editions" tile opens the topic list that the topics update fills; an accessible in-app topic switches and opens its home. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopicSwitcherTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    // The servers are serving the test resources' update folder before Launch.startApp runs, and
    // the array is kept so stopServers can stop each one.
    servers = Launch.serve(new File(TopicSwitcherTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void fairEditionsTileListsTheUpcomingTopicsAndAnAccessibleOneSwitchesTheTopic() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = ActionRun.firstStart(app);
    assertTrue(shown.get().toString(), shown.get() instanceof BrandingDashboardActivity_);

    shown = click(app, shown, "Fair editions");
    assertTrue(shown.get() instanceof CoreMainActivity_);
    // The list fills only after the topics update, so the test settles up to 20 times until
    // "Daltara XL" shows; if it never does, the next assertEquals fails.
    for (int i = 0; i < 20 && !texts(shown).contains("Daltara XL"); i++) Launch.settle(); // the topics update runs as the list opens
    // the upcoming ones by their start; Daltara 2026 has no start date
    assertEquals(List.of("Daltara 2040", "Daltara Go", "Daltara 2041", "Daltara XL"),
        texts(shown).stream().filter(text -> text.startsWith("Daltara")).collect(Collectors.toList()));

    // Both labels and resource names such as "topic_action_button" serve as targets for the click
    // helper.
    shown = click(app, shown, "Daltara 2040");
    assertTrue(shown.get() instanceof GeneratedTopicConfigActivity);
    assertEquals(null, App.component.appSettings().getCurrentStorageConfig()); // the topic chooser runs with none
    TextView action = shown.get().findViewById(R.id.topic_action_button);
    assertTrue(action.isEnabled());
    assertEquals(app.getString(R.string.topic_status_inapp), ((TextView) shown.get().findViewById(R.id.topic_status_text)).getText().toString());

    shown = click(app, shown, "topic_action_button");
    // "daltara40" is the topic id expected for "Daltara 2040".
    assertEquals("daltara40", App.component.appSettings().getCurrentStorageConfig().getTopicId());
    assertTrue("the topic's home", shown.get() instanceof BrandingDashboardActivity_);
  }

  private static ActivityController<?> click(Application app, ActivityController<?> shown, String target) throws Exception {
    // A found label may itself not be clickable, so the helper climbs to the nearest clickable
    // parent; performClick on the label alone would start nothing.
    View view = Launch.find(shown.get().getWindow().getDecorView(), target);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    Launch.settle();
    // Callers check the returned controller against the activity class they expect.
    return Launch.follow(app, shown);
  }


  private static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }

}
