package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.melnorio.MelnoRioParser;
import app.navigation.RootItemProvider;
import app2.App;
import app2.CustomNavigationValueProvider;
import confirm.MenuEntry;
import confirm.RootElement;
import confirm.RootGroup;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_;
import io.realm.Realm;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/** The drawer and its page hosts, filled by the first start's update from the sample navigation; the choice of the drawer's config. */
@RunWith(RobolectricTestRunner.class)
// The launcher's run first: after another app in this JVM the launcher didn't go on from the update (cause not found), so the menu pages have their own class
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavigationPagesTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The drawer lists the topic's active NAVIGATION_DRAWER config; an entry opens its page; a page in HomeAsUpActivity goes back Up. */
  @Test
  public void drawerListsTheTopicsEntriesAndAnEntryOpensItsPage() throws Exception {
    servers = Launch.serve(new File(NavigationPagesTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    ActivityController<?> shown = updatedDashboard(app);
    shown = click(app, shown, "Open");
    List<String> drawer = texts(shown.get());
    assertTrue(drawer.toString(), drawer.containsAll(Arrays.asList("Service", "What's new")));
    // the configs without the topic's custom value, not yet active, and an entry without a target stay out
    assertFalse(drawer.toString(), drawer.contains("Fallback") || drawer.contains("Next fair") || drawer.contains("Untitled"));

    shown = click(app, shown, "Service");
    assertTrue(shown.get() instanceof CoreMainActivity_);
    assertTrue(texts(shown.get()).contains("Service"));
    assertTrue(rows(shown.get()).containsAll(Arrays.asList("Exhibitors", "Programme")));

    // a sub page in the detail host, as the list pages open theirs; Up goes back to the page below
    App.component.getUserStore().getPageItem("menu_news").showPageIn(HomeAsUpActivity_.class);
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get() instanceof HomeAsUpActivity_);
    assertTrue(rows(shown.get()).contains("All news"));
    shown = click(app, shown, "Navigate up");
    assertTrue(shown.get() instanceof CoreMainActivity_);
    assertTrue(rows(shown.get()).contains("What's new (7)"));
  }

  /** RootItemProvider: the topic's own configs first, else those without a custom value; of several, the latest active one; a single one as it is. */
  @Test
  public void rootConfigIsChosenByCustomValueAndStartDate() throws Exception {
    File data = Files.createTempDirectory("navigation").toFile();
    new File(data, "backend").mkdirs();
    Files.write(new File(data, "backend/navigation.json").toPath(), ("{\"content\": {\"filegroups\": [], \"navigationitems\": [],"
        + " \"navigationdrawerconfigs\": ["
        + "{\"items\": [{\"title\": \"Plain\", \"target\": \"p\"}]},"
        + "{\"customValue\": \"fair_a\", \"groups\": [{\"items\": [{\"title\": \"A1\", \"target\": \"a\"}, {\"target\": \"a\"}]},"
        + "  {\"items\": [{\"title\": \"A2\", \"target\": \"a\"}]}]},"
        + "{\"customValue\": \"fair_b\", \"fromUtcDateTime\": \"2099-01-01 00:00:00\", \"items\": [{\"title\": \"B\", \"target\": \"b\"}]},"
        + "{\"customValue\": \"fair_c\", \"items\": [{\"title\": \"C undated\", \"target\": \"c\"}]},"
        + "{\"customValue\": \"fair_c\", \"fromUtcDateTime\": \"2021-01-01 00:00:00\", \"items\": [{\"title\": \"C 2021\", \"target\": \"c\"}]},"
        + "{\"customValue\": \"fair_c\", \"fromUtcDateTime\": \"2020-01-01 00:00:00\", \"items\": [{\"title\": \"C 2020\", \"target\": \"c\"}]},"
        + "{\"customValue\": \"fair_c\", \"fromUtcDateTime\": \"2099-01-01 00:00:00\", \"items\": [{\"title\": \"C 2099\", \"target\": \"c\"}]}"
        + "]}}").getBytes(StandardCharsets.UTF_8));
    servers = Launch.serve(data);
    app = Launch.startApp();
    assertTrue(new MelnoRioParser(Realm.getInstance(App.component.getRealmConfig())).updateNavigation(true, false));
    ActivityController<BrandingDashboardActivity_> shown = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup();
    BrandingDashboardActivity_ dashboard = shown.get();

    assertEquals("[[A1], [A2]]", drawer(dashboard, "fair_a")); // groups in order; an entry without a title is left out
    assertEquals("[[Plain]]", drawer(dashboard, "other_fair")); // no config of its own
    assertEquals("[[Plain]]", drawer(dashboard, null));
    assertEquals("[[B]]", drawer(dashboard, "fair_b")); // the only one, though it starts later
    assertEquals("[[C 2021]]", drawer(dashboard, "fair_c")); // the latest that has started
    shown.pause().stop().destroy();
  }

  private static String drawer(BrandingDashboardActivity_ activity, String customValue) {
    RootItemProvider provider = new RootItemProvider(new CustomNavigationValueProvider(null) {
      @Override
      public String get() {
        return customValue;
      }
    }, () -> activity);
    List<List<String>> names = new ArrayList<>();
    for (RootGroup group : provider.getRootItems(RootElement.Type.NAVIGATION_DRAWER)) {
      List<String> entries = new ArrayList<>();
      for (MenuEntry entry : group.entries) entries.add(entry.name);
      names.add(entries);
    }
    return names.toString();
  }

  /** The first start as the launcher runs it: its dialog runs the update from the sample data, then the dashboard. */
  public static ActivityController<?> updatedDashboard(Application app) throws Exception {
    System.clearProperty("settle");
    ActivityController<?> shown = Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    System.setProperty("settle", "1500");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 20 && !(shown.get() instanceof BrandingDashboardActivity_); i++) { // the launcher goes on when the update is done
      Launch.settle();
      shown = Launch.follow(app, shown);
    }
    assertTrue(shown.get().toString(), shown.get() instanceof BrandingDashboardActivity_);
    return shown;
  }

  /** A tap as the user taps (a text, an id name or an icon's description), then what it opened. */
  public static ActivityController<?> click(Application app, ActivityController<?> shown, String target) throws Exception {
    View view = Launch.find(shown.get().getWindow().getDecorView(), target);
    assertTrue(target + " on screen", view != null);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    Launch.settle();
    Launch.frame(shown.get().getWindow());
    return Launch.follow(app, shown);
  }

  /** The menu page's rows, in order. */
  static List<String> rows(Activity activity) {
    List<String> out = new ArrayList<>();
    for (String text : texts(activity)) if (text.startsWith("row:")) out.add(text.substring(4));
    return out;
  }

  static List<String> texts(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (!view.isShown()) return;
    if (view instanceof TextView) out.add((view.getId() == app2.R.id.page_title_tv ? "row:" : "") + ((TextView) view).getText());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      collect(((ViewGroup) view).getChildAt(i), out);
    }
  }
}
