package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import start.Launch;

/** The menu pages of the sample navigation, filled by the first start's update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuPagesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** A menu page lists its children by group (an unknown child id is left out); the counting child sums its children's counts; a child opens its page. */
  @Test
  public void menuPageListsItsChildrenAndAChildOpensItsPage() throws Exception {
    servers = Launch.serve(new File(MenuPagesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("menu_service").showCurrentPage(); // as a tile opens it
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(Arrays.asList("Exhibitors", "Programme", "What's new (7)", "Our partner", "Fair website"),
        NavigationPagesTest.rows(shown.get()));

    // An entry whose target is an entity link (DETAIL_ITEM) opens that entity's detail.
    shown = NavigationPagesTest.click(app, shown, "Our partner");
    assertTrue(NavigationPagesTest.texts(shown.get()).contains("Acme Tools"));
    App.component.getUserStore().getPageItem("menu_service").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);

    shown = NavigationPagesTest.click(app, shown, "What's new (7)");
    assertEquals(Arrays.asList("All news", "Saved news"), NavigationPagesTest.rows(shown.get()));

    shown = NavigationPagesTest.click(app, shown, "All news");
    assertTrue(NavigationPagesTest.texts(shown.get()).contains("https://fair.example/news/robots"));
  }
}
