package events;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The programme's event dates of events.xml (EVENT_DATE_LIST_ITEM "all"), by day (DAY_LIST_ITEM "eventdates"); a row
 * opens the date's detail, whose favourite the saved sessions (EVENT_DATE_FAVORITE_LIST_ITEM) then list; the branding's category pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EventDatesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void sessionsListTheDatesByDayARowOpensItsDetailAndASavedOneListsAlone() throws Exception {
    servers = Launch.serve(new File(EventDatesTest.class.getResource("/update").toURI()));
    RuntimeEnvironment.setQualifiers("w360dp-h4000dp"); // every row on the screen
    Application app = Launch.startApp();
    Launch.applySettings("hideAllFavoriteButtons=false"); // the detail menu's favourite, which the branding hides
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    shown = open(app, shown, "ed_saved");
    assertEquals(Arrays.asList("Saved sessions", "No favourites yet"), texts(shown)); // none saved yet

    shown = open(app, shown, "ed_days");
    assertEquals(Arrays.asList("Sessions by day", "May 4, 2026", "May 5, 2026", "May 6, 2026", "Apr 24, 2030", "Apr 25, 2030"), texts(shown));

    shown = open(app, shown, "ed_all"); // the date without a start (ed_nostart) is left out
    assertEquals(Arrays.asList("Sessions", "May 4, 2026", "Opening", "May 4, 2026", "May 5, 2026", "Keynote: Robots at work", "Forum A",
        "May 5, 2026", "Panel: Safety first", "Room 2", "May 5, 2026", "Cordless tools workshop", "May 5, 2026", "May 6, 2026",
        "Closing talk", "Forum A", "May 6, 2026", "Apr 24, 2030", "Keynote", "Forum", "Apr 24, 2030",
        "Robot workshop", "Room 2", "Apr 24, 2030", "Apr 25, 2030", "Expo day", "All day", "Keynote", "Forum", "Apr 25, 2030"), texts(shown));

    shown = NavigationPagesTest.click(app, shown, "Robot workshop"); // its detail: title, location, ...
    assertEquals(Arrays.asList("Robot workshop", "Room 2"), texts(shown).subList(1, 3));
    Launch.clickMenuItem(shown.get(), "Add to favourites");
    Launch.settle();

    shown = open(app, shown, "ed_saved"); // the saved date alone, the count in the title
    assertEquals(Arrays.asList("Saved sessions (1)", "Apr 24, 2030", "Robot workshop", "Room 2", "Apr 24, 2030"), texts(shown));

    // the branding's category pages (app.EventsFragment): eventPundB lists the one date of category "PundB", eventFoK none
    shown = open(app, shown, "eventPundB");
    assertEquals(Arrays.asList("Events", "Apr 25, 2030", "Expo day", "All day"), texts(shown));
    shown = open(app, shown, "eventFoK");
    assertEquals(Arrays.asList("Events", "No entries"), texts(shown));
    shown = open(app, shown, "eventVundH"); // its own category "VundH", which no date has: not PundB's Expo day
    assertEquals(Arrays.asList("Events", "No entries"), texts(shown));

    // the dates' locations (PROVIDED_ITEM "locations", LocationList; the dates without one left out), a name opens its dates
    shown = open(app, shown, "locations");
    assertEquals(Arrays.asList("Session locations", "Forum", "Forum A", "Room 2"), texts(shown));
    shown = NavigationPagesTest.click(app, shown, "Room 2");
    assertEquals(Arrays.asList("Room 2", "May 5, 2026", "Panel: Safety first", "Room 2", "May 5, 2026",
        "Apr 24, 2030", "Robot workshop", "Room 2", "Apr 24, 2030"), texts(shown));
  }

  /** A navigation page, opened as its tile or drawer entry opens it. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    texts.removeAll(Arrays.asList("Open", "More options", ""));
    return texts;
  }
}
