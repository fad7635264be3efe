package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app2.App;
import app2.R;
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

/** The rules that the events and their timeline rest on: a day lists the events that run on it; an event without location or links; no timeline without its setting. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class EventRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void aDayListsItsEventsAnEventMayLackLocationAndTheTimelineWaitsForItsSetting() throws Exception {
    servers = Launch.serve(new File(EventRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = open(app, shown, "ev_days");
    // May 5: the one-day workshop and the first day of the two-day congress, not May 4's opening
    shown = NavigationPagesTest.click(app, shown, "May 5, 2026");
    assertEquals(List.of("Tue, May 5", "Cordless tools workshop", "May 5, 2026", "0 exhibitors",
        "Robotics Congress", "Forum A", "May 5, 2026\nMay 6, 2026", "0 exhibitors"), EventsTest.texts(shown.get()));

    // the workshop has neither location nor links: its detail leaves the location card out
    shown = NavigationPagesTest.click(app, shown, "Cordless tools workshop");
    List<String> texts = EventsTest.texts(shown.get());
    assertEquals(texts.toString(), List.of("Cordless tools workshop", "Description", "Hands-on with the new cordless range.",
        "Dates"), texts.subList(0, 4));
    assertFalse(texts.toString(), texts.contains("Location"));

    // without the "useTimeline" setting a session day opens the day's session list, not the timeline
    shown = open(app, shown, "ev_sessiondays");
    shown = NavigationPagesTest.click(app, shown, "May 5, 2026");
    assertEquals("Tue, May 5", EventsTest.texts(shown.get()).get(0));
    assertNull(shown.get().findViewById(R.id.toggleOrientationButton));
  }

  private static ActivityController<?> open(Application app, ActivityController<?> shown, String page) throws Exception {
    App.component.getUserStore().getPageItem(page).showCurrentPage(); // as a tile or drawer entry opens it
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
