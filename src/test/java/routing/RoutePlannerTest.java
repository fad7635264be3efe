package routing;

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
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * Jobs 41 and 42: the visit route planner (ROUTING_ITEM rt_route, RoutingFragment's Planning tab) with the planner on;
 * its button opens the exhibitors in planning mode, a row the fair day choice (TopicDaySelectionFragment) with the
 * exhibitor's hall and the topic's three days.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoutePlannerTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void planningTabsAndTheFairDayChoiceOfAnExhibitor() throws Exception {
    servers = Launch.serve(new File(RoutePlannerTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings("plannerMode=FULL");
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("rt_route").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Planning") && texts.contains("Route") && !texts.contains("Acme Tools"));

    shown = NavigationPagesTest.click(app, shown, "fab_new");
    shown = back(app, shown); // the list's sponsor splash
    shown = NavigationPagesTest.click(app, shown, "Acme Tools");
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Choose your fair day") && texts.contains("Hall 1") && texts.contains("1 stand") && texts.contains("Tue, Apr 26") && texts.contains("Thu, Apr 28"));
  }

  /** The device's back key, as Launch's `back` presses it. */
  static ActivityController<?> back(Application app, ActivityController<?> shown) throws Exception {
    shown.get().onBackPressed();
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
