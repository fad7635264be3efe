package planning;

import static org.junit.Assert.assertFalse;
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

/** My calendar (CALENDAR_ENTRY_LIST_ITEM pc_*: what the detail pages added to the device calendar) and the appointments (AppointmentsFragment, registered as "appointments"). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlanningTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** A session's and an exhibitor's events saved in the calendar fill the calendar lists by their entity type; the appointments have no day. */
  @Test
  public void calendarListsTheEntriesAddedToTheCalendarAndAppointmentsShowTheirEmptyState() throws Exception {
    servers = Launch.serve(new File(PlanningTest.class.getResource("/update").toURI()));
    org.robolectric.RuntimeEnvironment.setQualifiers("w360dp-h4000dp"); // a tall screen: the session's row shows
    Application app = Launch.startApp();
    ActivityController<?> shown = open(app, NavigationPagesTest.updatedDashboard(app), "pc_calendar");
    assertTrue(texts(shown).toString(), texts(shown).contains("My calendar") && texts(shown).contains("No entries"));

    shown = NavigationPagesTest.click(app, open(app, shown, "ed_all"), "Robot workshop");
    addToCalendar(app, shown);
    shown = open(app, shown, "acme");
    addToCalendar(app, shown);

    List<String> texts = texts(open(app, shown, "pc_calendar"));
    // Shown before (empty), the page titles its earlier count; pages not shown yet count their rows.
    assertTrue(texts.toString(), texts.contains("My calendar") && texts.indexOf("Acme Tools") >= 0
        && texts.indexOf("Acme Tools") < texts.indexOf("Robot workshop"));
    // A section's page lists its type only, and its title counts that type's entries.
    texts = texts(open(app, shown, "pc_calsessions"));
    assertTrue(texts.toString(), texts.contains("Calendar: sessions (1)") && texts.contains("Robot workshop"));
    assertFalse(texts.toString(), texts.contains("Acme Tools"));
    texts = texts(open(app, shown, "pc_calexhibitors"));
    assertTrue(texts.toString(), texts.contains("Calendar: exhibitors (1)") && texts.contains("Acme Tools"));
    assertFalse(texts.toString(), texts.contains("Robot workshop"));
    // An entity type of no calendar section keeps both.
    texts = texts(open(app, shown, "pc_calproducts"));
    assertTrue(texts.toString(), texts.contains("Calendar: products (2)") && texts.contains("Acme Tools") && texts.contains("Robot workshop"));

    // The first commit's appointment repository has none: no day tab, the pager's empty text.
    texts = texts(open(app, shown, "appointments"));
    assertTrue(texts.toString(), texts.contains("Appointments") && texts.contains("No appointments"));
  }

  /** The detail menu's "Add to calendar", then the calendar app's Save and its return. */
  static void addToCalendar(Application app, ActivityController<?> shown) throws Exception {
    assertTrue("Add to calendar in the menu", Launch.clickMenuItem(shown.get(), "Add to calendar"));
    Launch.follow(app, shown);
    Launch.calendarSave(app, shown.get());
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
