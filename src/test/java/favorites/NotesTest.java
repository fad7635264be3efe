package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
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

/** The notes written on detail pages in the notes list (NOTE_LIST_ITEM fv_notes, FavoriteNotesList). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h4000dp")
public class NotesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Notes on Acme Tools and Bolt Robotics list under "Exhibitors"; Bolt's note emptied leaves the list; a row opens its exhibitor. */
  @Test
  public void notesListTheirEntitiesAndARowOpensIt() throws Exception {
    servers = Launch.serve(new File(NotesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings(FavoritesTest.SETTINGS);
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = FavoritesTest.open(app, shown, "acme");
    writeNote(shown, "Ask for the catalogue");
    shown = FavoritesTest.open(app, shown, "exhibitors");
    shown = NavigationPagesTest.click(app, shown, "closeButton"); // the list's splash sponsor
    shown = NavigationPagesTest.click(app, shown, "Bolt Robotics");
    writeNote(shown, "See the welding demo");

    shown = FavoritesTest.open(app, shown, "fv_notes");
    List<String> texts = FavoritesTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("My notes (2)"));
    assertTrue(texts.toString(), texts.contains("Acme Tools") && texts.contains("Bolt Robotics"));

    shown = FavoritesTest.open(app, shown, "exhibitors");
    shown = NavigationPagesTest.click(app, shown, "Bolt Robotics");
    writeNote(shown, "  "); // emptied: the note becomes null and leaves the list
    shown = FavoritesTest.open(app, shown, "fv_notes");
    texts = FavoritesTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("Acme Tools")); // the title keeps the count it had ("My notes (2)"), as its getEntryCount says
    assertFalse(texts.toString(), texts.contains("Bolt Robotics"));

    shown = NavigationPagesTest.click(app, shown, "Acme Tools");
    texts = FavoritesTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("Hammers") && !texts.contains("My notes (2)"));
  }

  /** The detail menu's note entry (it focuses the notes field), the typed text, then the field left. */
  static void writeNote(ActivityController<?> shown, String note) throws Exception {
    shown.get().invalidateOptionsMenu();
    Launch.settle();
    if (!Launch.clickMenuItem(shown.get(), "Add note")) FavoritesTest.menuItem(shown.get(), "Edit note"); // "Edit note" once it has one
    EditText field = (EditText) FavoritesTest.find(shown, "editTextNotes");
    field.requestFocus();
    field.setText(note);
    field.clearFocus();
    Launch.settle();
  }
}
