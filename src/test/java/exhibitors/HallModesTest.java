package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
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

/** The hall list's modes: a hall opens its stands or its plan; without a mode no page; a hall list action lists only the known halls it names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HallModesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void aHallOpensItsStandsOrItsPlanAsTheModeSays() throws Exception {
    servers = Launch.serve(new File(HallModesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    shown = open(app, shown, "pl_hallstands"); // mode "standregistrations"
    shown = NavigationPagesTest.click(app, shown, "Hall 1");
    assertEquals(Arrays.asList("Exhibitors", "Acme Tools", "A10", "Events", "Products", "Bolt Robotics", "A10"), texts(shown));

    shown = open(app, shown, "pl_hallplans"); // mode "solrarix": the plan of hall 2, whose file the sample data lacks
    shown = NavigationPagesTest.click(app, shown, "Hall 2");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(Arrays.asList("Hall plan missing", "The hall plan has not been downloaded yet. Please update the data.", "OK"),
        Launch.texts(dialog.getWindow().getDecorView()));
    dialog.dismiss();

    assertNull(App.component.getUserStore().getPageItem("pl_hallsnomode")); // no mode, no page

    // SPECIFIC_HALL_LIST: the action "hallList" with hall ids, one of them unknown
    assertEquals(ActionStatus.HANDLED_SUCCESS, ActionHandler.instance.reactOnActionByKind("test", "hallList", "h2,h404").getStatus());
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(Arrays.asList("Halls", "Hall 2"), texts(shown));
  }

  /** As a tile or drawer entry opens the page. */
  private static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  private static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
