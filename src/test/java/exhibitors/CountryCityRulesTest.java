package exhibitors;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** ExhibitorStringList's rules: an exhibitor without the value is left out; the navigation target's filter finds values by part, case aside. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CountryCityRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void exhibitorsWithoutTheValueAreLeftOutAndTheFilterMatchesPartOfAValue() throws Exception {
    servers = Launch.serve(new File(CountryCityRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    shown = open(app, shown, "pl_countries"); // Bolt Robotics has no country
    assertEquals(Arrays.asList("Countries", "Germany"), texts(shown));
    shown = NavigationPagesTest.click(app, shown, "Germany");
    assertEquals(Arrays.asList("Germany", "Search", "Acme Tools", "Hall 1", "Events", "Products"), texts(shown));

    shown = open(app, shown, "pl_citiesburg"); // navigation target "cities.BURG"
    assertEquals(Arrays.asList("Cities with burg", "Hamburg"), texts(shown));
    shown = open(app, shown, "pl_citiesparis"); // no exhibitor has such a city: the empty search's message
    assertEquals(Arrays.asList("Cities with Paris", "No results", "Nothing matches your search."), texts(shown));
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
