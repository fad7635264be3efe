package hallplan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.LinkType;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;

/** The rules of the hall plan: the links that open a hall plan, a stand that the data lacks, the plan's background tap, a hall whose plan file is missing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HallPlanRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** HALL_LINK and STAND_LINK open the plan (the stand's sheet at once); a stand that the data lacks; a hall without its file. */
  @Test
  public void linksOpenAHallOrItsStandAndAMissingPlanSaysSo() throws Exception {
    servers = Launch.serve(new File(HallPlanTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    ActionHandler.instance.reactOnAction("test", LinkType.HALL_LINK, "h1");
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Hall 1"), texts(shown));

    ActionHandler.instance.reactOnAction("test", LinkType.STAND_LINK, "h1", "st1");
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Location A10", "Acme Tools", "Main stand", "Events", "Products", "Bolt Robotics", "Co-exhibitor stand"),
        texts(shown));

    Launch.js(shown.get().getWindow().getDecorView(), "standClicked|st404|Z99"); // a stand that the data lacks: its sheet is empty
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Location Z99", "No stand information available"), texts(shown));
    Launch.js(shown.get().getWindow().getDecorView(), "canvasClicked"); // the plan beside the stands: the sheet goes
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Location Z99"), texts(shown));

    ActionHandler.instance.reactOnAction("test", LinkType.HALL_LINK, "h2"); // the sample has no h2.svg
    shown = settle(app, shown);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(Arrays.asList("Hall plan missing", "The hall plan has not been downloaded yet. Please update the data.", "OK"),
        Launch.texts(dialog.getWindow().getDecorView()));
    dialog.dismiss();
    assertEquals(Arrays.asList("Event content", "Hall 1", "Hall 2"), texts(shown)); // no overview page: the halls to choose from
  }

  private static ActivityController<?> settle(Application app, ActivityController<?> shown) throws Exception {
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The visible texts without the toolbar's buttons. */
  private static List<String> texts(ActivityController<?> shown) {
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    texts.removeIf(String::isEmpty);
    return texts;
  }
}
