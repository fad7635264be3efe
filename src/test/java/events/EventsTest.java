/*
 * Runs the app under Robolectric against content served from the test's /update resource folder,
 * then walks from the dashboard through the Programme list, one event's detail and the day list.
 * Each screen's non-blank texts are compared, in order, with an exact expected list. Every step
 * replaces shown with the controller that Launch.follow or NavigationPagesTest.click returns, so
 * each assertion reads the screen reached last. The texts helper is also used by EventRulesTest
 * and TimelineTest.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.ArrayList;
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

/** The Programme tile's events (EVENT_LIST_ITEM), a row's event detail, and the days of the events (DAY_LIST_ITEM "events"). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class EventsTest {
  /**
   * Starts empty so that stopServers has nothing to stop when a test fails before serving.
   */
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    // JUnit runs this after each test, failed ones included, so the app is forgotten and no server
    // stays open into the next test.
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void programmeListsTheEventsARowOpensItsDetailAndADayItsEvents() throws Exception {
    servers = Launch.serve(new File(EventsTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = NavigationPagesTest.click(app, shown, "Programme");
    // Order and row counts are both checked: an event without a location or date shows fewer texts
    // (Expo day has only its title and exhibitor count), and a multi-day event's dates form one
    // text joined by a line break.
    assertEquals(List.of("Programme", "Cordless tools workshop", "May 5, 2026", "0 exhibitors", "Expo day", "0 exhibitors",
        "Keynote", "Forum", "0 exhibitors", "Opening", "May 4, 2026", "1 exhibitor",
        "Robotics Congress", "Forum A", "May 5, 2026\nMay 6, 2026", "0 exhibitors", "Robot workshop", "Room 2", "0 exhibitors"),
        texts(shown.get()));

    shown = NavigationPagesTest.click(app, shown, "Robotics Congress");
    assertEquals(List.of("Robotics Congress", "Description", "Two days of talks on robots in the workshop.",
        "Location", "Forum A", "Dates", "May 5, 2026 - May 6, 2026", "Notes", "Events",
        "Keynote: Robots at work", "Forum A", "May 5, 2026", "Panel: Safety first", "Room 2", "May 5, 2026",
        "Closing talk", "Forum A", "May 6, 2026"), texts(shown.get()));

    App.component.getUserStore().getPageItem("ev_days").showCurrentPage(); // as a tile or drawer entry opens it
    Launch.settle();
    shown = Launch.follow(app, shown);
    // Three days result from the four events' dates, with May 5 and May 6 both covered by the
    // two-day congress.
    assertEquals(List.of("Programme by day", "May 4, 2026", "May 5, 2026", "May 6, 2026"), texts(shown.get()));
    shown = NavigationPagesTest.click(app, shown, "May 6, 2026"); // the congress's second day: its only event
    assertEquals(List.of("Wed, May 6", "Robotics Congress", "Forum A", "May 5, 2026\nMay 6, 2026", "0 exhibitors"), texts(shown.get()));
  }

  /** The screen's texts but blank ones. */
  static List<String> texts(Activity activity) {
    // Blank texts are dropped, so empty views do not shift the expected positions; the order from
    // Launch.texts is kept.
    List<String> texts = new ArrayList<>();
    for (String text : Launch.texts(activity.getWindow().getDecorView())) if (!text.isBlank()) texts.add(text);
    return texts;
  }
}
