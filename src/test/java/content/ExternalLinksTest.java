package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;

/** A WEB_ITEM's VIEW intent; ActionHandler's URL kinds: tel:, .mp4 (a video player), .pdf (a local file through the FileProvider). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExternalLinksTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** ct_tickets opens its url in a browser once confirmed; a URL action goes by what the URL names. */
  @Test
  public void webItemAndUrlKindsEndInTheirApps() throws Exception {
    servers = Launch.serve(new File(ExternalLinksTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    NavigationPagesTest.updatedDashboard(app);

    App.component.getUserStore().getPageItem("ct_tickets").showCurrentPage();
    Intent web = confirmed(app);
    assertEquals(Intent.ACTION_VIEW + " https://tickets.example.org/", web.getAction() + " " + web.getDataString());

    ActionHandler.instance.reactOnActionByKind("test", "url", "tel:+4940555123");
    Intent dial = confirmed(app);
    assertEquals(Intent.ACTION_DIAL + " tel:+4940555123", dial.getAction() + " " + dial.getDataString());
    ActionHandler.instance.reactOnActionByKind("test", "url", "https://media.example.org/tour.mp4");
    Intent video = confirmed(app);
    assertEquals("https://media.example.org/tour.mp4 video/mp4", video.getDataString() + " " + video.getType());
    ActionHandler.instance.reactOnActionByKind("test", "url", "https://media.example.org/tour.MP4"); // the extension's case counts: a plain link
    assertNull(confirmed(app).getType());
    // a downloaded PDF goes to the viewer at once, through the FileProvider
    ActionHandler.instance.reactOnActionByKind("test", "url", CoreUtils.getFilesUrl() + "ct_floorplan.pdf");
    Launch.settle();
    Intent pdf = shadowOf(app).getNextStartedActivity();
    assertEquals("content://de.elmenex.daltara12.de.elmenex.daltara12.provider/files/2022_daltara/ct_floorplan.pdf application/pdf",
        pdf.getDataString() + " " + pdf.getType());
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "url").getStatus());
  }

  /** The intent for another app, once the user confirms the app's dialog. */
  private static Intent confirmed(Application app) throws Exception {
    Launch.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    return shadowOf(app).getNextStartedActivity();
  }
}
