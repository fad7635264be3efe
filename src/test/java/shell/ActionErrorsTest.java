/*
 * Checks that actions naming data the update lacks, an unknown kind, an unknown page or no
 * parameter are reported NOT_HANDLED and start nothing. Each test gets the update folder served in
 * @Before, starts the app, runs a launcher link through the first start's update with
 * ActionRun.startWithUpdate, then calls ActionHandler.instance directly; @After forgets the app
 * and stops the servers.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.activities.ExternalIntentActivity;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The actions' error paths: an id that the data lacks, an unknown kind or page is not handled, and nothing opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActionErrorsTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    // The test resources' update folder, served for the first start's update.
    servers = Launch.serve(new File(ActionErrorsTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void unknownIdsAndKindsOpenNothing() throws Exception {
    Application app = Launch.startApp();
    // a link to an exhibitor that the data lacks: the launcher still opens the dashboard, which stays
    Intent link = new Intent(app, ExternalIntentActivity.class)
        .putExtra("Extra.ActionType", "organization").putExtra("Extra.ActionParam", "ex404");
    // Accepting the update first means the link's exhibitor id is looked up in loaded data, so
    // ex404 is missing, not merely not yet downloaded.
    Activity shown = ActionRun.startWithUpdate(app, link).get();
    assertTrue(shown.toString(), shown instanceof BrandingDashboardActivity_);

    // In turn: an event id that is absent, a kind the handler doesn't know (with an exhibitor id
    // that exists), a page id that exists nowhere, and a kind without its parameter.
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "eventlink", "ev404").getStatus());
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "teleport", "ex1").getStatus());
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "page", "nowhere").getStatus());
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "organization").getStatus());
    // Settles first so a start the handler posted would be queued before the check.
    Launch.settle();
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
