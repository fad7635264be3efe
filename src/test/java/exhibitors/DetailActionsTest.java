package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import app.content.BasePageFragment;
import app.detail2.ExhibitorDetailPageItem;
import app.realm.ContactRecord;
import app.realm2.UserContentType;
import app.realm2.RealmUtils;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.activities.BaseActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The exhibitor detail's menu actions, from Acme Tools' detail as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailActionsTest {
  /** The detail menu's entries that the branding hides (favourite, note, planner), on as the developer settings turn them on. */
  static final String SETTINGS = "hideAllFavoriteButtons=false,showAddNotesMenuItem=true,plannerMode=FULL";

  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Favourite, planner, calendar, contact, share and note run from the detail's menu; favourite, planner day and note are kept. */
  @Test
  public void detailMenuActionsRunFromTheExhibitorDetail() throws Exception {
    servers = Launch.serve(new File(DetailActionsTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = firstStart(app);
    shown = openPartner(app, shown);
    BaseActivity detail = (BaseActivity) shown.get();
    assertEquals("Acme Tools", page(detail).entity.getName());
    assertEquals(Arrays.asList("Favourite", "Add to favourites", "Planner", "Add to planner", "Add to calendar", "Save contact",
        "Add note", "Share"), menu(detail));

    menuItem(detail, "Add to favourites"); // the favourites list's store then holds it
    assertEquals(Arrays.asList("ex1"), RealmUtils.getFavoriteIds(detail.getDefaultRealm(), UserContentType.EXHIBITOR));
    assertTrue(menu(detail).contains("Remove favorite"));

    menuItem(detail, "Add to calendar");
    Intent calendar = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSERT, calendar.getAction());
    assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
    assertEquals("Acme Tools", calendar.getStringExtra(CalendarContract.Events.TITLE));

    menuItem(detail, "Save contact");
    Intent contact = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
    assertEquals("Acme Tools", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
    assertEquals("Toolstrasse 1\n10115 Berlin\nGermany", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    assertEquals("+49 30 123456", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

    menuItem(detail, "Share");
    Intent chooser = shadowOf(app).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Exhibitor: Acme Tools", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Have a look at Acme Tools at the fair.\nhttps://daltara.example/app", send.getStringExtra(Intent.EXTRA_TEXT));

    menuItem(detail, "Add to planner"); // the fair's days to pick; the first is the user's day at the exhibitor
    View day = Launch.find(detail.getWindow().getDecorView(), "detailcell_cb_scheduled");
    ((View) day.getParent()).performClick();
    Launch.settle();
    ContactRecord record = RealmUtils.findUserContentOf(detail.getDefaultRealm(), page(detail).entity, false);
    assertEquals("2022-04-26", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(record.getScheduledTopicDays().get(0).getDate()));
    detail.getSupportFragmentManager().popBackStackImmediate();

    ExhibitorDetailPageItem page = page(detail);
    Object scrolled = page.getScrollEvents().getValue();
    menuItem(detail, "Add note"); // scrolls to the notes section's field
    assertNotSame(scrolled, page.getScrollEvents().getValue());
    detail.getDefaultRealm().executeTransaction(realm -> record.setNotes("Ask for the catalogue")); // as the notes field keeps it
    assertTrue(menu(detail).contains("Edit note"));
  }

  /** The first start as the launcher runs it, with the detail menu's settings: the update dialog's button, then the dashboard. */
  static ActivityController<?> firstStart(Application app) throws Exception {
    Launch.applySettings(SETTINGS);
    return shell.NavigationPagesTest.updatedDashboard(app);
  }


  /** The Service menu (as its drawer entry opens it), then its "Our partner" entry: Acme Tools' detail. */
  static ActivityController<?> openPartner(Application app, ActivityController<?> shown) throws Exception {
    App.component.getUserStore().getPageItem("menu_service").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    View entry = Launch.find(shown.get().getWindow().getDecorView(), "Our partner");
    while (!entry.isClickable()) entry = (View) entry.getParent();
    entry.performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The toolbar menu's visible entries, as the page prepares them when it shows. */
  static List<String> menu(Activity activity) throws Exception {
    activity.invalidateOptionsMenu();
    Launch.settle();
    Menu menu = Launch.toolbar(activity.getWindow().getDecorView()).getMenu();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
    return titles;
  }

  /** The shown detail's page item (the detail page's fragment holds it). */
  static ExhibitorDetailPageItem page(BaseActivity activity) {
    for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BasePageFragment && ((BasePageFragment) fragment).getPage() instanceof ExhibitorDetailPageItem) {
        return ((BasePageFragment) fragment).getPage();
      }
    }
    throw new AssertionError("no exhibitor detail shown");
  }

  static void menuItem(Activity activity, String title) throws Exception {
    assertTrue(title + " in the menu", Launch.clickMenuItem(activity, title));
  }
}
