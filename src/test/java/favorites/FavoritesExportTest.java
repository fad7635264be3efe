/*
 * Marks favourites with FavoritesTest's helpers, writes a note on Acme's detail, then runs the
 * favourites menu's export. It checks both sides of the result: the chooser that was started, and
 * the CSV file written under the activity's files directory. The order matters, because the note
 * must exist before the export for its row to carry it.
 */
package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import contentserver.FolderServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

/** The favourites menu's export (FAVORITE_MENU_ITEM fv_menu): favoritesAndNotes.csv handed to a mail chooser. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h4000dp")
public class FavoritesExportTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The marked exhibitors and session and Acme's note in the file (quoted, ';'-separated); the chooser's SEND carries its content URI. */
  @Test
  public void exportWritesTheMarkedItemsAndNotesAndOffersThemToMail() throws Exception {
    servers = Launch.serve(new File(FavoritesExportTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings(FavoritesTest.SETTINGS);
    ActivityController<?> shown = FavoritesTest.markFavourites(app, NavigationPagesTest.updatedDashboard(app));
    shown = FavoritesTest.open(app, shown, "acme");
    // The embedded quotes test the CSV escaping: each " in the note is doubled inside the quoted
    // field, as the check on Acme's row expects.
    NotesTest.writeNote(shown, "Ask for the \"Pro\" catalogue");

    shown = FavoritesTest.open(app, shown, "fv_menu");
    List<String> texts = FavoritesTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("Favourite exhibitors (3)") && texts.contains("My notes"));
    // Drops the intents queued by the earlier navigation, so getNextStartedActivity returns the
    // export's chooser and not an older activity.
    shadowOf(app).clearNextStartedActivities();
    FavoritesTest.menuItem(shown.get(), "Export favourites");

    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("My favorites", send.getStringExtra(Intent.EXTRA_SUBJECT));
    // The file goes out as a content URI in EXTRA_STREAM, not as a file path.
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", uri.getScheme());
    assertTrue(uri.toString(), uri.getPath().endsWith("favoritesAndNotes.csv"));

    // The path is relative to the files directory of the shown activity.
    File csv = new File(shown.get().getFilesDir(), "csvExport/favoritesAndNotes.csv");
    List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
    assertEquals(lines.toString(), "\"Kind\";\"ID\";\"Note\";\"Favorite\";\"Name\";\"Details\"", lines.get(0));
    // Four lines: the header, Acme, Bolt and the session, with the exhibitors first.
    assertEquals(lines.toString(), 4, lines.size()); // the two exhibitors, then the session
    assertTrue(lines.toString(), lines.get(1).startsWith("\"Exhibitor\";\"Acme Tools\";\"Ask for the \"\"Pro\"\" catalogue\";\"X\";\"Hammers\";"));
    // Bolt has no note, so its Note field is the empty quoted pair.
    assertTrue(lines.toString(), lines.get(2).startsWith("\"Exhibitor\";\"Bolt Robotics\";\"\";\"X\";\"Welding robots\";"));
    assertTrue(lines.toString(), lines.get(3).startsWith("\"Event\";"));
  }
}
