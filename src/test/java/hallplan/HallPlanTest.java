package hallplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import app.solrarix.MarkQueryBuilder;
import androidx.fragment.app.FragmentActivity;
import app2.App;
import com.google.android.gms.maps.GoogleMap;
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
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The hall plan in a WebView (SolrarixActivity/SolrarixFragment) over the update's h1.svg and solrarix.html. Robolectric's
 * WebView runs no script, so the tests call the page's bridge ("android") as the plan's script would. On the same start, the
 * plan on the map (solrarix/googlemaps), whose stand-in takes a finger's tap on a polygon (GoogleMap.tap).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HallPlanTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** SOLRARIX_ITEM sx_plan: two halls, so their list; Hall 1's plan; a stand's tap opens its exhibitors; a favourite marks its stand. */
  @Test
  public void hallPlanShowsAStandsExhibitorsAndMarksFavourites() throws Exception {
    servers = Launch.serve(new File(HallPlanTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    Launch.applySettings("hideAllFavoriteButtons=false"); // the rows' favourite option
    ActivityController<?> shown = open(app, NavigationPagesTest.updatedDashboard(app), "sx_plan");
    assertEquals(Arrays.asList("Hall plan", "Hall 1", "Hall 2"), texts(shown));

    shown = NavigationPagesTest.click(app, shown, "Hall 1");
    assertEquals(Arrays.asList("Hall 1"), texts(shown));
    assertTrue(url(shown), url(shown).contains("par1.stands='h1,null'; ") && url(shown).contains("par2.stands='null'; "));

    Launch.js(shown.get().getWindow().getDecorView(), "standClicked|st1|A10"); // the plan's stand A10 tapped
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Location A10", "Acme Tools", "Main stand", "Events", "Products", "Bolt Robotics", "Co-exhibitor stand"),
        texts(shown));
    assertTrue(url(shown), url(shown).contains("par1.stands='h1,st1'; "));

    shown = NavigationPagesTest.click(app, shown, "exhibitor_options"); // Acme's row
    assertTrue(Launch.menu("Add to favourites"));
    shown = settle(app, shown);
    assertTrue(url(shown), url(shown).contains("par2.stands='hall1,A10'; ")); // MarkQueryBuilder: the favourite's hall plan id and stand

    // the plan's next load names the marks in its URL
    String loaded = new MarkQueryBuilder().buildMarkQuery("http://localhost/solrarix.html?bridge=android", "h1", "st1", null,
        Collections.emptySet(), null);
    assertEquals("http://localhost/solrarix.html?bridge=android&target=h1&markedstands=[{\"stands\":\"h1,st1\",\"markType\":\"selected\"},"
        + "{\"stands\":\"hall1,A10\",\"markType\":\"favorite\"}]", loaded);

    // The plan on the map (PROVIDED_ITEM hallmap, raw/*.json): the polygons and labels of Hall 1's stands (the camera's hall), Hall 2's
    // label and the favourite's marker at A10 on the map's stand-in; a stand's tap opens its exhibitors, Z99 (the update lacks it) has none
    shown = open(app, shown, "hallmap");
    GoogleMap map = Launch.map(((FragmentActivity) shown.get()).getSupportFragmentManager());
    assertEquals("polygons hall1 hall2 st1* st404* u1, markers hall2 st1 lat/lng: (7.0E-4,5.0E-4) st404", map.toString());
    map.tap("st1");
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Stand A10", "Where am I", "G", "Acme Tools", "Main stand", "Events", "Products", "Bolt Robotics",
        "Co-exhibitor stand"), texts(shown));
    map.tap("st404");
    shown = settle(app, shown);
    assertEquals(Arrays.asList("Stand Z99", "Where am I", "G", "No stand information available"), texts(shown));
  }

  private static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    return settle(app, shown);
  }

  private static ActivityController<?> settle(Application app, ActivityController<?> shown) throws Exception {
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The visible texts without the toolbar's buttons. */
  private static List<String> texts(ActivityController<?> shown) {
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    texts.removeIf(String::isEmpty);
    return texts;
  }

  private static String url(ActivityController<?> shown) {
    return shadowOf(webView(shown.get().getWindow().getDecorView())).getLastLoadedUrl();
  }

  private static WebView webView(View view) {
    if (view instanceof WebView) return (WebView) view;
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }
}
