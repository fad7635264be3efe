/*
 * Reaches the city list through the drawer's "Open" entry, the Places group and Cities, then opens
 * Hamburg's exhibitors. Each screen's full texts are compared in order, with no blank texts
 * filtered out. The data comes from the /update folder, served before the app starts.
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

/** The exhibitors' cities (CITY_LIST_ITEM), filled by the first start's update; a city opens its exhibitors. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CountryCityListsTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void cityListListsTheExhibitorsCitiesAndACityOpensItsExhibitors() throws Exception {
    servers = Launch.serve(new File(CountryCityListsTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = NavigationPagesTest.click(app, shown, "Open");
    shown = NavigationPagesTest.click(app, shown, "Places");
    shown = NavigationPagesTest.click(app, shown, "Cities");
    // Exact equality also proves that no other city and no other text appear on the screen.
    assertEquals(Arrays.asList("Cities", "Berlin", "Hamburg"), Launch.texts(shown.get().getWindow().getDecorView()));

    shown = NavigationPagesTest.click(app, shown, "Hamburg");
    // The exhibitor screen's texts start with the search bar and the city, followed by the one
    // exhibitor and its location text as shown.
    assertEquals(Arrays.asList("Search", "Hamburg", "Bolt Robotics", "Hall 2, ..."), Launch.texts(shown.get().getWindow().getDecorView()));
  }
}
