/*
 * Serves the sample update folder, runs the first start to the dashboard, then taps "Open",
 * "Places" and "Halls" to reach the hall list and checks that it shows exactly its heading and two
 * halls. Tapping "Hall 2" must then open a list of that hall's exhibitors. The servers field is
 * shared with the @After method, which stops every server and forgets the app after each run.
 */
package exhibitors;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** The halls of halls.xml (HALL_LIST_ITEM, mode "organizations"); a hall opens the exhibitors on its stands. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HallListTest {
  /**
   * Empty until the test serves, so the cleanup loop does nothing if the test fails before
   * Launch.serve returns.
   */
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void hallListListsTheHallsAndAHallOpensItsExhibitors() throws Exception {
    servers = Launch.serve(new File(HallListTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = NavigationPagesTest.click(app, shown, "Open");
    shown = NavigationPagesTest.click(app, shown, "Places");
    shown = NavigationPagesTest.click(app, shown, "Halls");
    assertEquals(Arrays.asList("Halls", "Hall 1", "Hall 2"), Launch.texts(shown.get().getWindow().getDecorView()));

    // Only Bolt Robotics has a stand in Hall 2, so its row is the only one after the "Search"
    // field and the hall title.
    shown = NavigationPagesTest.click(app, shown, "Hall 2");
    assertEquals(Arrays.asList("Search", "Hall 2", "Bolt Robotics", "Hall 2, ..."), Launch.texts(shown.get().getWindow().getDecorView()));
  }
}
