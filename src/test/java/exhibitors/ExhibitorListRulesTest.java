package exhibitors;

import static exhibitors.ExhibitorListsTest.firstStart;
import static exhibitors.ExhibitorListsTest.open;
import static exhibitors.ExhibitorListsTest.rows;
import static exhibitors.ExhibitorListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;
import app2.R;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPopupMenu;
import start.Launch;

/** The rules that the exhibitor lists rest on (a JVM of its own: one first start per class). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every row of a list on the screen
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExhibitorListRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * A row's only option is its toggle and shows the current state (ItemActionBuilder.isMultiSelect: one
   * action is no menu of actions); a search that matches nothing shows the list's no-results state; the
   * navigation's filter is the list's search text, whose ranked hits lead in a section of their own.
   */
  @Test
  public void singleOptionShowsItsStateEmptySearchShowsNoResultsAndRankedHitsLead() throws Exception {
    servers = Launch.serve(new File(ExhibitorListRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings("hideAllFavoriteButtons=false"); // the lists show their sections where they offer favourites
    ActivityController<?> shown = firstStart(app);
    Launch.applySettings("hideAllFavoriteButtons=true"); // read as a list opens: no favourites, no planner, so one option
    shown = open(app, shown, "exhibitors");

    shown = tap(app, shown, "exhibitor_options");
    assertEquals(Collections.singletonList("Mark as visited"), titles(ShadowPopupMenu.getLatestPopupMenu().getMenu()));
    assertEquals(colour(app.getDrawable(R.drawable.visitedOff)), colour(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getIcon()));
    assertTrue(Launch.menu("Mark as visited"));
    Launch.settle();
    shown = tap(app, shown, "exhibitor_options");
    assertEquals(Collections.singletonList("Mark as not visited"), titles(ShadowPopupMenu.getLatestPopupMenu().getMenu()));
    assertEquals(colour(app.getDrawable(R.drawable.visitedOn)), colour(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getIcon()));
    ShadowPopupMenu.getLatestPopupMenu().dismiss();

    shown = tap(app, shown, "Search");
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), "search_query")).setText("zzz");
    Launch.settle();
    assertEquals(Collections.emptyList(), rows(shown.get()));
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).containsAll(Arrays.asList("No results", "Nothing matches your search.")));

    shown = open(app, shown, "ex_ham"); // its filter "Ham": Acme's hammers, Bolt's Hamburg; Bolt is ranked
    assertEquals(Arrays.asList("Highlighted", "Bolt Robotics", "Hall 2, ...", "Others", "Acme Tools", "Hall 1", "Bolt Robotics", "Hall 2, ..."),
        rows(shown.get()));
  }

  private static List<String> titles(Menu menu) {
    String[] titles = new String[menu.size()];
    for (int i = 0; i < menu.size(); i++) titles[i] = menu.getItem(i).getTitle().toString();
    return Arrays.asList(titles);
  }

  private static int colour(Drawable drawable) {
    return ((ColorDrawable) drawable).getColor();
  }
}
