/*
 * Runs each action kind through ActionHandler.instance.reactOnActionByKind after a first start
 * with the served update. In-app kinds (pagelink, productlink) are checked by following the
 * started activity and reading its texts. Mail goes out at once as a chooser whose EXTRA_INTENT
 * holds the mail, while phone, external URL and PDF pass through ActionRun.confirmed, which
 * accepts the leave-the-app dialog and returns the started intent. Each check reads the next
 * started activity, so the calls must stay in this order.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** ActionHandler's kinds open what they name; mail, phone, URL and PDF end in another app's intent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActionHandlerTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(ActionHandlerTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void actionsOpenWhatTheyName() throws Exception {
    Application app = Launch.startApp();
    // The launcher intent of the app's own package, taken through the update dialog so the later
    // actions find the sample data.
    ActivityController<?> dashboard = ActionRun.startWithUpdate(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    assertTrue(dashboard.get() instanceof BrandingDashboardActivity_);

    // The status only says the action was taken; Launch.follow then picks up the activity it
    // started.
    assertEquals(ActionStatus.HANDLED_SUCCESS, ActionHandler.instance.reactOnActionByKind("test", "pagelink", "programme").getStatus());
    ActivityController<?> shown = Launch.follow(app, dashboard);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Programme") && texts.contains("Cordless tools workshop"));

    // an entity link: the product's detail page (its sections end with the footer's banner)
    assertEquals(ActionStatus.HANDLED_SUCCESS, ActionHandler.instance.reactOnActionByKind("test", "productlink", "pr1").getStatus());
    Launch.settle();
    // The product's detail page is followed from the programme screen, not from the dashboard.
    shown = Launch.follow(app, shown);
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Claw Hammer"));

    // Two comma-separated addresses and a subject query: the mailto data keeps only the first
    // address, EXTRA_EMAIL carries both, and the subject is "Visit". No dialog comes first, so the
    // chooser is the next started activity.
    ActionHandler.instance.reactOnActionByKind("test", "sendMail", "info@example.org, press@example.org?subject=Visit");
    // getNextStartedActivity takes the intent off the queue, so the second mail below reads its
    // own chooser.
    Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:info@example.org", Uri.decode(mail.getDataString()));
    assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    ActionHandler.instance.reactOnActionByKind("test", "sendMail", "info@example.org?subject=Visit&body=Hi"); // the subject ends at the next parameter
    mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // With "&body=Hi" after it, the subject is still just "Visit".
    assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    // The number goes into a tel: URI unchanged, with ACTION_DIAL.
    Intent dial = ActionRun.confirmed(app, ActionHandler.instance.reactOnActionByKind("test", "phone", "+4930123456"));
    assertEquals(Intent.ACTION_DIAL + " tel:+4930123456", dial.getAction() + " " + dial.getDataString());
    // The external URL is passed on as the intent's data exactly as given.
    Intent web = ActionRun.confirmed(app, ActionHandler.instance.reactOnActionByKind("test", "externURL", "https://example.org/"));
    assertEquals("https://example.org/", web.getDataString());
    // A path ending in ".PDF" in capitals still gets the type application/pdf.
    Intent pdf = ActionRun.confirmed(app, ActionHandler.instance.reactOnActionByKind("test", "url", "https://example.org/floorplan.PDF"));
    assertEquals("application/pdf", pdf.getType());
  }
}
