package transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import app.factory.PageFragment;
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
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The public transport menu (PUBLIC_TRANSPORT_MENU_ITEM tr_transport) lists its entries as transport rows; its
 * PROVIDED_ITEM "departures" opens the departures (PageFragment, StopEventsFragment_), whose stop event list loads empty.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TransportTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The menu's rows in their groups' order (the unknown entry tr_gone left out); "Departures" shows the time and the empty
   * list; the time opens the day and time choice (today and the next days), whose OK shows the chosen time and loads again.
   */
  @Test
  public void transportMenuOpensTheDepartures() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = transportMenu(app);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Getting here by bus and train")
        && texts.indexOf("Departures at Messe Nord") >= 0 && texts.indexOf("Departures at Messe Nord") < texts.indexOf("Journey planner"));
    assertTrue(App.component.getUserStore().getPageItem("departures") instanceof PageFragment);

    shown = NavigationPagesTest.click(app, shown, "Departures at Messe Nord");
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Departures at Messe Nord") && texts.contains("No entries"));
    assertFalse(texts.toString(), texts.contains("Journey planner"));
    TextView time = (TextView) Launch.find(shown.get().getWindow().getDecorView(), "date_text"); // the departures' time
    assertFalse(time.getText().toString().isEmpty());
    assertTrue(((FragmentActivity) shown.get()).getSupportFragmentManager().getFragments().stream()
        .anyMatch(fragment -> fragment instanceof app.fragment.StopEventsFragment_));

    shown = NavigationPagesTest.click(app, shown, "nextDepartures");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    TimePicker picker = (TimePicker) Launch.shown(dialog.getWindow().getDecorView(), TimePicker.class);
    picker.setHour(9);
    picker.setMinute(30);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    assertFalse(dialog.isShowing());
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("9:30")) && texts.contains("No entries"));
  }

  private ActivityController<?> transportMenu(Application app) throws Exception {
    servers = Launch.serve(new File(TransportTest.class.getResource("/update").toURI()));
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("tr_transport").showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
