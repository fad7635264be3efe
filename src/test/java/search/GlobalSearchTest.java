package search;

import static org.junit.Assert.assertTrue;

import android.app.Application;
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
 * Job 35: the global search (GLOBAL_SEARCH_ITEM gs_search). Logged out it is GlobalSearchListScreen, one list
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

  /** Logged out: each type's hits under its title, in the order of the types. */
  @Test
  public void loggedOutSearchListsTheHitsOfEachTypeUnderItsTitle() throws Exception {
    servers = Launch.serve(new File(GlobalSearchTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = open(app, NavigationPagesTest.updatedDashboard(app), "gs_search");
    List<String> texts = texts(shown);
    assertTrue(texts.toString(), texts.indexOf("Exhibitors") < texts.indexOf("Acme Tools")
        && texts.indexOf("Acme Tools") < texts.indexOf("Brands") && texts.indexOf("Brands") < texts.indexOf("AcmePro"));

    assertTrue(texts.toString(), texts.indexOf("AcmePro") < texts.indexOf("BoltLine") && texts.indexOf("BoltLine") < texts.indexOf("Products")
        && texts.indexOf("Products") < texts.indexOf("Claw Hammer"));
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
