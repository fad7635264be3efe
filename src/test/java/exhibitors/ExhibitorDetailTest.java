package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.module.android.bannerengine.SplashActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/** The exhibitor detail page, opened from the exhibitor list's row, shows its blocks from the sample data. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExhibitorDetailTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The row opens the detail: its header with the logo file, then contact, stands, address, description, notes, products, trademarks, events, links and news (its stories). */
  @Test
  public void listRowOpensTheDetailWithItsBlocks() throws Exception {
    servers = Launch.serve(new File(ExhibitorDetailTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = updatedDashboard(app);
    App.component.getUserStore().getPageItem("exhibitors").showCurrentPage(); // the dashboard's tile
    Launch.settle();
    shown = Launch.follow(app, shown);
    for (int i = 0; i < 10 && shown.get() instanceof SplashActivity; i++) { // the list's sponsor splash, for its time
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      shown = Launch.follow(app, shown);
    }
    Launch.settle();
    shown = click(app, shown, "Acme Tools");

    Activity detail = shown.get();
    assertEquals("Acme Tools", ((android.widget.TextView) detail.findViewById(R.id.headerTitle)).getText().toString());
    ImageView logo = detail.findViewById(R.id.endIcon); // the backend's acme_logo.png, a solid orange
    assertTrue(logo.getDrawable() instanceof BitmapDrawable);
    assertEquals(0xFFE65100, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(10, 10));

    List<String> blocks = new ArrayList<>(blockTexts(detail));
    assertEquals(blocks.toString(), List.of("Contact", "+49 30 123456", "info@acme.example", "https://www.acme.example",
        "Stands", "A10", "Main stand", "Toolstrasse 1\n10115 Berlin\nGermany", "About", "Hammers", "Notes",
        "Products", "Claw Hammer", "16 oz", "Trademarks", "AcmePro", "Events", "Opening", "May 4, 2026",
        "Links", "Catalogue", "Jobs at Acme", "News", "Acme backstage", "Acme packs up"), withoutBlanks(blocks));
  }

  /** The first start as the launcher runs it: its dialog runs the update from the sample data, then the dashboard. */
  static ActivityController<?> updatedDashboard(Application app) throws Exception {
    ActivityController<?> shown = Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    System.setProperty("settle", "500");
    for (int i = 0; i < 30 && (i < 4 || !(shown.get() instanceof BrandingDashboardActivity_)); i++) { // the update runs in the background
      Launch.settle();
      shown = Launch.follow(app, shown);
    }
    assertTrue(shown.get().toString(), shown.get() instanceof BrandingDashboardActivity_);
    return shown;
  }

  /** A tap on a text as the user taps it, then what it opened. */
  static ActivityController<?> click(Application app, ActivityController<?> shown, String text) throws Exception {
    View view = Launch.find(shown.get().getWindow().getDecorView(), text);
    assertTrue(text + " on screen", view != null);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The texts of the detail's blocks as the user scrolls through them, each shown text once. */
  static Set<String> blockTexts(Activity detail) throws InterruptedException {
    RecyclerView list = detail.findViewById(R.id.section_list);
    Set<String> texts = new LinkedHashSet<>();
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      list.scrollToPosition(i);
      Launch.frame(detail.getWindow());
      texts.addAll(Launch.texts(list));
    }
    return texts;
  }

  static List<String> withoutBlanks(List<String> texts) {
    List<String> out = new ArrayList<>();
    for (String text : texts) if (!text.isBlank()) out.add(text);
    return out;
  }
}
