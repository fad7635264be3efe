package events;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import contentserver.FolderServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Stream;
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
 * The date filters of the event date lists on dates around the run's own time (the code's clock): a copy of the sample data whose
 * events.xml has dates from two hours before now to tomorrow, in a time zone where the run's time is about noon (so they all
 * fall on today). The navigation's filters (today, current, upcoming, whatsonnow, all) and the branding's date pages
 * (eventsToday, eventsNow, eventsUpcoming, eventsWhatsOn) list the dates that their rule lets through.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EventDateFiltersTest {
  private FolderServer[] servers = new FolderServer[0];
  private final TimeZone zone = TimeZone.getDefault();
  private ActivityController<?> shown;

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
    TimeZone.setDefault(zone);
  }

  @Test
  public void eachDateFilterListsTheDatesOfItsRule() throws Exception {
    long now = System.currentTimeMillis();
    int utcHour = (int) (now / 3_600_000 % 24);
    TimeZone noon = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour));
    TimeZone.setDefault(noon);
    servers = Launch.serve(datedCopy(now).toFile());
    RuntimeEnvironment.setQualifiers("w360dp-h4000dp"); // every row on the screen
    Application app = Launch.startApp();
    TimeZone.setDefault(noon); // the device's zone (Robolectric's start sets its own)
    shown = NavigationPagesTest.updatedDashboard(app);

    List<String> today = Arrays.asList("All day", "Over", "Running", "Starting", "Soon", "Later");
    assertEquals(Arrays.asList("All day", "Over", "Running", "Starting", "Soon", "Later", "Tomorrow"), titles(app, "ed_all"));
    assertEquals(today, titles(app, "ed_today"));
    assertEquals(today, titles(app, "eventsToday"));
    // current: started (or all day) and not over; upcoming: all day or starting within two hours
    assertEquals(Arrays.asList("All day", "Running", "Starting"), titles(app, "ed_current"));
    assertEquals(Arrays.asList("All day", "Running", "Starting"), titles(app, "eventsNow"));
    assertEquals(Arrays.asList("All day", "Soon"), titles(app, "ed_upcoming"));
    assertEquals(Arrays.asList("All day", "Soon"), titles(app, "eventsUpcoming"));
    // what's on now: starting from 15 minutes before now to 30 after, and running 15 more minutes at least
    assertEquals(Arrays.asList("Starting"), titles(app, "ed_whatson"));
    assertEquals(Arrays.asList("Starting"), titles(app, "eventsWhatsOn"));
  }

  /** The sample data with an events.xml of dates around now, in the time zone set. */
  private static Path datedCopy(long now) throws Exception {
    Path from = new File(EventDateFiltersTest.class.getResource("/update").toURI()).toPath();
    Path to = Files.createTempDirectory("eventdates");
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : (Iterable<Path>) files::iterator) {
        Path target = to.resolve(from.relativize(file).toString());
        if (Files.isDirectory(file)) Files.createDirectories(target);
        else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    String xml = "<events>\n"
        + event("ed_allday", "All day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now)), null)
        + event("ed_over", "Over", at(now, -120), at(now, -60))
        + event("ed_running", "Running", at(now, -60), at(now, 60))
        + event("ed_starting", "Starting", at(now, -5), at(now, 60))
        + event("ed_soon", "Soon", at(now, 60), at(now, 90))
        + event("ed_later", "Later", at(now, 180), at(now, 240))
        + event("ed_tomorrow", "Tomorrow", at(now, 24 * 60), null)
        + "</events>\n";
    Files.write(to.resolve("backend/events.xml"), xml.getBytes("UTF-8"));
    return to;
  }

  private static String at(long now, int minutes) {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(now + minutes * 60_000L));
  }

  private static String event(String id, String title, String start, String end) {
    return "  <event id=\"" + id + "\" title=\"" + title + "\"><dates><date id=\"" + id + "1\" start=\"" + start + "\""
        + (end == null ? "" : " end=\"" + end + "\"") + "/></dates></event>\n";
  }

  /** The titles of the rows that a page lists. */
  private List<String> titles(Application app, String pageId) throws Exception {
    shown = EventDatesTest.open(app, shown, pageId);
    List<String> titles = new ArrayList<>();
    collect(shown.get().getWindow().getDecorView(), titles);
    return titles;
  }

  private static void collect(android.view.View view, List<String> titles) {
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), titles);
    } else if (view.getId() == app2.R.id.title_tv && view.isShown()) {
      titles.add(((android.widget.TextView) view).getText().toString());
    }
  }
}
