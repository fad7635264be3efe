package routing;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import app.realm.ContactRecord;
import app.realm.FavoriteSession;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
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
 * The visit route planner (ROUTING_ITEM rt_route, RoutingFragment's Planning tab) with the planner on;
 * its button opens the exhibitors in planning mode, a row the fair day choice (TopicDaySelectionFragment) with the
 * exhibitor's hall and the topic's three days. Acme Tools (Hall 1) and Bolt Robotics (Hall 2) on Apr 26: the planning
 * list has the day, the Route tab (RouteListAdapter, RouteTask) the halls in order; its start row opens the entrance
 * picker (GatePickerFragment), and the East entrance chosen there starts the route (10 m to Hall 1).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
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

    shown = NavigationPagesTest.click(app, shown, "Tue, Apr 26"); // back to the list
    shown = NavigationPagesTest.click(app, shown, "Bolt Robotics");
    shown = NavigationPagesTest.click(app, shown, "Tue, Apr 26");
    shown = back(app, shown);
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Apr 26, 2022") && texts.contains("Acme Tools") && texts.contains("Bolt Robotics") && !texts.contains("Not scheduled"));

    shown = NavigationPagesTest.click(app, shown, "Route"); // North entrance > Hall 1 > Foyer > Hall 2 > South exit
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), inOrder(texts, "North entrance", "Stand A10", "Through Foyer", "Stand B20", "South exit"));

    shown = NavigationPagesTest.click(app, shown, "North entrance"); // the entrance picker
    shown = NavigationPagesTest.click(app, shown, "East entrance");
    shown = back(app, shown); // East entrance > 10 m > Hall 1 > Foyer > Hall 2 > South exit
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), inOrder(texts, "East entrance", "10 m", "Stand A10", "Through Foyer", "Stand B20", "South exit") && !texts.contains("North entrance"));
  }

  /** The texts come in this order on the screen (others between them). */
  static boolean inOrder(List<String> texts, String... expected) {
    int from = 0;
    for (String text : expected) {
      int at = texts.subList(from, texts.size()).indexOf(text);
      if (at < 0) return false;
      from += at + 1;
    }
    return true;
  }

  /** The device's back key, as Launch's `back` presses it. */
  static ActivityController<?> back(Application app, ActivityController<?> shown) throws Exception {
    shown.get().onBackPressed();
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
