package arrival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import app.route.RoutingInfo;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.activities.BaseActivity;
import io.realm.RealmList;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The route planner's (ROUTING_ITEM ai_routing) "Arrival" row opens RoutingInfoFragment: the fairground's
 * address from the routing import's info (a tap: the maps intent, a long press: copy), the arrival and departure
 * cards of the navigation pages that the info names (the unknown ai_gone is skipped).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ArrivalInfoTest {
  private static final String ADDRESS = "Daltara Fairground\nMesseallee 1\n04356 Leipzig\nGermany";
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void arrivalPageShowsTheAddressAndTheCards() throws Exception {
    servers = Launch.serve(new File(ArrivalInfoTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("ai_routing").showCurrentPage();
    Launch.settle();
    shown = NavigationPagesTest.click(app, Launch.follow(app, shown), "Arrival");
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertEquals(List.of(ADDRESS, "Getting here", "By car", "By train", "Getting home", "Airport shuttle"),
        texts.subList(texts.indexOf(ADDRESS), texts.size()));

    // a long press offers to copy the address as shown; a tap asks, then hands the map query to the maps app
    Launch.hold(shown.get(), "routing_fairground_address");
    assertTrue(Launch.menu("Copy"));
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    NavigationPagesTest.click(app, shown, "routing_fairground_address");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    Intent maps = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " https://maps.google.com/maps?q=Daltara Fairground, Messeallee 1, 04356 Leipzig, Germany",
        maps.getAction() + " " + maps.getDataString());
    NavigationPagesTest.click(app, shown, "By car"); // a card's row opens its page: the WEB_ITEM's link, once confirmed
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    assertEquals("https://example.org/parking", shadowOf(app).getNextStartedActivity().getDataString());

    // a card without ids is hidden; a card of unknown ids only stays with its title
    ((BaseActivity) shown.get()).getTopicRealm().executeTransaction(realm -> {
      RoutingInfo info = realm.where(RoutingInfo.class).findFirst();
      RealmList<String> unknown = new RealmList<>();
      unknown.add("ai_gone");
      info.setArrivalNavigationIds(unknown);
      info.setDepartureNavigationIds(new RealmList<>());
    });
    shown.get().onBackPressed(); // back to the planner, whose "Arrival" row opens the page again
    Launch.settle();
    texts = Launch.texts(NavigationPagesTest.click(app, shown, "Arrival").get().getWindow().getDecorView());
    assertEquals(List.of(ADDRESS, "Getting here"), texts.subList(texts.indexOf(ADDRESS), texts.size()));
  }
}
