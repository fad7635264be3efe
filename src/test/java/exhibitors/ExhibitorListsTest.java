package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.module.android.bannerengine.SplashActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The exhibitor lists of the sample navigation, filled by the first start's update, as the user opens them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExhibitorListsTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The list searches its exhibitors; a row's option makes one a favourite, which the favourites list
   * (ORGANIZATION_FAVORITE_LIST_ITEM) then holds at its stand; WHERE_AM_I_ITEM lists every stand binding
   * (Bolt's unknown stand left out by the update).
   */
  @Test
  public void searchedExhibitorBecomesAFavouriteThatTheFavouritesListHolds() throws Exception {
    servers = Launch.serve(new File(ExhibitorListsTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings("hideAllFavoriteButtons=false"); // the developer setting that offers favourites
    ActivityController<?> shown = open(app, firstStart(app), "exhibitors");
    assertEquals(Arrays.asList("Acme Tools", "Hall 1", "Bolt Robotics", "Hall 2, ..."), rows(shown.get()));

    shown = tap(app, shown, "Search");
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), "search_query")).setText("Bolt");
    Launch.settle();
    assertEquals(Arrays.asList("Bolt Robotics", "Hall 2, ..."), rows(shown.get()));

    shown = tap(app, shown, "exhibitor_options");
    assertTrue(Launch.menu("Add to favourites"));
    Launch.settle();

    shown = open(app, shown, "ex_favorites");
    assertEquals(Arrays.asList("Bolt Robotics", "A10", "Bolt Robotics", "B20"), rows(shown.get()));

    shown = open(app, shown, "ex_whereami");
    assertEquals(Arrays.asList("Acme Tools", "A10", "Bolt Robotics", "A10", "Bolt Robotics", "B20"), rows(shown.get()));
  }

  /** The first start as the launcher runs it: its dialog runs the update from the sample data, then the dashboard. */
  static ActivityController<?> firstStart(Application app) throws Exception {
    return shell.NavigationPagesTest.updatedDashboard(app);
  }


  /** Opens the navigation's page as its tile or drawer entry does; an exhibitor list's sponsor splash passes first. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String page) throws Exception {
    App.component.getUserStore().getPageItem(page).showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    if (shown.get() instanceof SplashActivity) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      shown = Launch.follow(app, shown);
      Launch.settle();
    }
    return shown;
  }

  /** A tap on the view of that text or id name, then what it opened. */
  static ActivityController<?> tap(Application app, ActivityController<?> shown, String target) throws Exception {
    View view = Launch.find(shown.get().getWindow().getDecorView(), target);
    assertTrue(target + " on screen", view != null);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The list's section titles and its rows' titles and subtitles, in order. */
  static List<String> rows(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.findViewById(R.id.recyclerView), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view == null || !view.isShown()) return;
    int id = view.getId();
    if (view instanceof TextView && (id == R.id.title || id == R.id.subtitle || id == R.id.section_title)) {
      out.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      collect(((ViewGroup) view).getChildAt(i), out);
    }
  }
}
