package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import app2.R;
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

/** With the "useTimeline" setting, a day of the sessions' day list (DAY_LIST_ITEM "eventdates") opens its timeline: a row per location. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1200dp-h800dp")
public class TimelineTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void aSessionDayOpensItsTimelineByLocation() throws Exception {
    servers = Launch.serve(new File(TimelineTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings("useTimeline=true,hideAllFavoriteButtons=false");
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("ev_sessiondays").showCurrentPage(); // as a tile or drawer entry opens it
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(List.of("Sessions by day", "May 4, 2026", "May 5, 2026", "May 6, 2026", "Apr 24, 2030", "Apr 25, 2030"), EventsTest.texts(shown.get()));

    shown = NavigationPagesTest.click(app, shown, "May 5, 2026");
    Launch.frame(shown.get().getWindow());
    List<String> texts = EventsTest.texts(shown.get());
    assertEquals("May 5, 2026", texts.get(0));
    assertTrue(texts.toString(), texts.containsAll(List.of("09:00", "09:15", "10:00")));
    // the rows: the located ones by name, then the marker of the sessions without a location (the workshop), whose row has no name
    List<String> rows = new ArrayList<>(Launch.texts(shown.get().findViewById(R.id.locationLabelLayout)));
    rows.removeIf(String::isBlank);
    assertEquals(List.of("No location", "Forum A", "Room 2"), rows);
    assertTrue(texts.toString(), texts.containsAll(List.of("Keynote: Robots at work", "Panel: Safety first")));
    assertTrue(texts.toString(), !texts.contains("Closing talk")); // May 6

    // a session marked from its detail page: back on the timeline, its location's row comes first
    shown = NavigationPagesTest.click(app, shown, "Panel: Safety first");
    shown.get().invalidateOptionsMenu();
    Launch.settle();
    assertTrue(Launch.clickMenuItem(shown.get(), "Add to favourites"));
    shown.get().onBackPressed();
    Launch.settle();
    shown = Launch.follow(app, shown);
    Launch.frame(shown.get().getWindow());
    rows = new ArrayList<>(Launch.texts(shown.get().findViewById(R.id.locationLabelLayout)));
    rows.removeIf(String::isBlank);
    assertEquals(List.of("Favorites", "Others", "No location", "Room 2", "Forum A"), rows);

    // its "Filter" menu entry turns to the day's session list
    assertTrue(Launch.clickMenuItem(shown.get(), "Filter"));
    shown = Launch.follow(app, shown);
    texts = EventsTest.texts(shown.get());
    assertTrue(texts.toString(), texts.containsAll(List.of("Keynote: Robots at work", "Panel: Safety first")) && !texts.contains("Closing talk"));
    assertTrue(shown.get().findViewById(R.id.toggleOrientationButton) == null);
  }
}
