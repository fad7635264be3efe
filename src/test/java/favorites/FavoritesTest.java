package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import app2.App;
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

/** What the user marks on detail pages fills the favourites overview (FavoritesFragment) and the *_FAVORITE_LIST_ITEM pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h4000dp")
public class FavoritesTest {
  /** The detail menu's favourite and note entries, which the branding hides, on as the developer settings turn them on. */
  static final String SETTINGS = "hideAllFavoriteButtons=false,showAddNotesMenuItem=true";

  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Acme Tools, Bolt Robotics and the session "Robot workshop" marked: the overview's tabs and the lists of the marked items. */
  @Test
  public void markedItemsFillTheOverviewAndTheFavouriteLists() throws Exception {
    servers = Launch.serve(new File(FavoritesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings(SETTINGS);
    ActivityController<?> shown = markFavourites(app, NavigationPagesTest.updatedDashboard(app));

    shown = open(app, shown, "favorites"); // the PROVIDED_ITEM "favorites": a tab per stored content type, then the notes
    List<String> texts = texts(shown);
    assertTrue(texts.toString(), texts.contains("Exhibitors") && texts.contains("Event dates (1)"));
    assertTrue(texts.toString(), texts.contains("Acme Tools") && texts.contains("Bolt Robotics"));

    shown = open(app, shown, "fv_exhibitors");
    texts = texts(shown);
    assertTrue(texts.toString(), texts.contains("Acme Tools") && texts.contains("Bolt Robotics"));
    shown = open(app, shown, "fv_dates");
    texts = texts(shown);
    assertTrue(texts.toString(), texts.contains("Robot workshop") && !texts.contains("Keynote"));
    shown = open(app, shown, "fv_products"); // nothing of this type marked
    assertFalse(texts(shown).toString(), texts(shown).contains("Claw Hammer"));
  }

  /** As the user marks them: Acme Tools' detail ("Our partner"), Bolt Robotics from the exhibitor list, "Robot workshop" from the sessions. */
  static ActivityController<?> markFavourites(Application app, ActivityController<?> shown) throws Exception {
    shown = open(app, shown, "acme");
    menuItem(shown.get(), "Add to favourites");
    shown = open(app, shown, "exhibitors");
    shown = NavigationPagesTest.click(app, shown, "closeButton"); // the list's splash sponsor
    shown = NavigationPagesTest.click(app, shown, "Bolt Robotics");
    menuItem(shown.get(), "Add to favourites");
    shown = open(app, shown, "ed_all");
    shown = NavigationPagesTest.click(app, shown, "Robot workshop");
    menuItem(shown.get(), "Add to favourites");
    return shown;
  }

  /** A navigation page as a tile opens it. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static void menuItem(Activity activity, String title) throws Exception {
    activity.invalidateOptionsMenu();
    Launch.settle();
    assertTrue(title + " in the menu", Launch.clickMenuItem(activity, title));
  }

  static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }

  static View find(ActivityController<?> shown, String target) {
    return Launch.find(shown.get().getWindow().getDecorView(), target);
  }
}
