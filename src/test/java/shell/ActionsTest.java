/*
 * Posts a notification through the app's NotificationHelper, takes the intent saved in its content
 * PendingIntent and starts it as a tap would, through the first start's update with
 * ActionRun.startWithUpdate. The screen that ends up shown must be CoreMainActivity_ with
 * exhibitor ex1's name and city, so the notification's action survives the launcher and the
 * update.
 */
package shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** A notification's tap reaches ExternalIntentActivity, the launcher hands its action on, and the dashboard runs it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActionsTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(ActionsTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void tappedNotificationOpensTheExhibitorItNamesAfterTheFirstUpdate() throws Exception {
    Application app = Launch.startApp();
    String topic = App.component.appSettings().getDefaultStorageConfig().getTopicId();
    // The kind "organization" and id "ex1" are the action the tap should run.
    App.component.getNotificationHelper().sendNotification("Daltara", "Meet Acme Tools", topic, "organization", "ex1", false,
        "DefaultAppNotificationChannel");
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The one notification this test sent.
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    // The intent the PendingIntent wraps, read without firing it.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

    Activity shown = ActionRun.startWithUpdate(app, tap).get();
    List<String> texts = Launch.texts(shown.getWindow().getDecorView());
    assertTrue(shown + " " + texts, shown instanceof CoreMainActivity_ && texts.contains("Acme Tools") && texts.contains("Berlin"));
  }
}
