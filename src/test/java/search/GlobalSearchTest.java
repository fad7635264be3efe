package search;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The global search (GLOBAL_SEARCH_ITEM gs_search). Logged out it is GlobalSearchListScreen, one list
 * with a section per type; logged in (the matchActive setting) GlobalSearchFragment's tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class GlobalSearchTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Logged out: each type's hits under its title, in the order of the types; a typed search keeps its hits, one without hits shows "No results". */
  @Test
  public void loggedOutSearchListsTheHitsOfEachTypeUnderItsTitle() throws Exception {
    servers = Launch.serve(new File(GlobalSearchTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = open(app, NavigationPagesTest.updatedDashboard(app), "gs_search");
    List<String> texts = texts(shown);
    assertTrue(texts.toString(), texts.indexOf("Exhibitors") < texts.indexOf("Acme Tools")
        && texts.indexOf("Acme Tools") < texts.indexOf("Brands") && texts.indexOf("Brands") < texts.indexOf("AcmePro"));

    assertTrue(texts.toString(), texts.indexOf("AcmePro") < texts.indexOf("BoltLine") && texts.indexOf("BoltLine") < texts.lastIndexOf("Products") // the header: the exhibitor rows above carry a "Products" badge
        && texts.lastIndexOf("Products") < texts.indexOf("Claw Hammer"));

    shown = NavigationPagesTest.click(app, shown, "searchMenuItem");
    texts = type(shown, "Bolt");
    assertTrue(texts.toString(), texts.contains("Bolt Robotics") && texts.contains("BoltLine") && !texts.contains("Acme Tools")
        && !texts.contains("AcmePro") && !texts.contains("Claw Hammer"));
    texts = type(shown, "zzz");
    assertTrue(texts.toString(), texts.contains("No results") && !texts.contains("Bolt Robotics"));
    type(shown, "Claw");
    texts = texts(NavigationPagesTest.click(app, shown, "Claw Hammer")); // a product hit opens the product's detail
    assertTrue(texts.toString(), texts.contains("Exhibitors") && texts.contains("Acme Tools") && !texts.contains("No results"));
  }

  /** Types into the search field as a user does (Launch's search_query=text); the list searches a moment later. */
  static List<String> type(ActivityController<?> shown, String text) throws Exception {
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), "search_query")).setText(text);
    for (int i = 0; i < 6; i++) Launch.settle();
    return texts(shown);
  }

  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
