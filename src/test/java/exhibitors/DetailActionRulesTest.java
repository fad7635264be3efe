package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.ActionHandler;
import java.io.File;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The rules of the exhibitor detail's menu actions: un-favourite, a blank note, the calendar event that the return links and that is dropped once gone, share from the shown page only. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailActionRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void detailActionsKeepTheirStateByTheRules() throws Exception {
    servers = Launch.serve(new File(DetailActionRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = DetailActionsTest.openPartner(app, DetailActionsTest.firstStart(app));
    BaseActivity detail = (BaseActivity) shown.get();
    ContactRecord record = RealmUtils.findUserContentOf(detail.getDefaultRealm(), DetailActionsTest.page(detail).entity, true);

    // A second tap takes the favourite off the list again.
    DetailActionsTest.menuItem(detail, "Add to favourites");
    DetailActionsTest.menuItem(detail, "Remove favorite");
    assertEquals(Collections.emptyList(), RealmUtils.getFavoriteIds(detail.getDefaultRealm(), UserContentType.EXHIBITOR));
    assertTrue(DetailActionsTest.menu(detail).contains("Add to favourites"));

    // A blank note counts as none: the menu still adds one.
    detail.getDefaultRealm().executeTransaction(realm -> record.setNotes("  "));
    assertTrue(DetailActionsTest.menu(detail).contains("Add note"));

    // The calendar app saves the event and returns: the detail links the newest event and then shows it.
    DetailActionsTest.menuItem(detail, "Add to calendar");
    Intent insert = shadowOf(app).getNextStartedActivity();
    ContentValues event = new ContentValues();
    event.put(CalendarContract.Events.TITLE, insert.getStringExtra(CalendarContract.Events.TITLE));
    Uri saved = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    shadowOf(detail).receiveResult(insert, Activity.RESULT_OK, null);
    Launch.settle();
    assertEquals(ContentUris.parseId(saved), record.getCalendarEventId());
    DetailActionsTest.menuItem(detail, "Show calendar event");
    Intent view = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(saved, view.getData());
    // Deleted in the calendar app: as the detail shows again, the link goes and the menu adds an event again.
    app.getContentResolver().delete(saved, null, null);
    assertTrue(DetailActionsTest.menu(detail).contains("Add to calendar"));
    assertEquals(0, record.getCalendarEventId());

    // With Bolt Robotics' detail over Acme Tools' (both pages subscribed), only the shown one shares.
    ActionHandler.instance.reactOnActionByKind("test", "organization", "ex2");
    Launch.settle();
    shown = Launch.follow(app, shown);
    DetailActionsTest.menuItem(shown.get(), "Share");
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals("Exhibitor: Bolt Robotics", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
