package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.gcm.FcmListenerService;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** Job 68: a push delivered as Firebase's intent to FcmListenerService (the Firebase stand-in hands its extras on as a RemoteMessage). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(PushTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** A plain push is posted on the default channel with its title and message; a chat push on the match channel, its tap for ExternalIntentActivity. */
  @Test
  public void pushPostsItsNotification() throws Exception {
    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Daltara").putExtra("message", "Hall 2 opens at nine");
    Robolectric.buildService(FcmListenerService.class, push).create().startCommand(0, 1);
    Launch.settle();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
    System.out.println("[pushtest] " + posted.size() + " " + (posted.isEmpty() ? "" : posted.get(0).getChannelId() + " " + posted.get(0).extras));
    assertEquals(1, posted.size());
    assertEquals("DefaultAppNotificationChannel", posted.get(0).getChannelId());
    assertTrue(posted.get(0).extras.toString(), "Hall 2 opens at nine".equals(String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));

    // a chat push goes to ChatManager (no conversation open: it is shown) on the match channel; its tap opens ExternalIntentActivity with the action
    push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Jan Koch").putExtra("message", "Are you at the stand?")
        .putExtra("actionType", "processChatMessage").putExtra("actionParam", "{\"message\":{\"id\":\"m-push\",\"senderId\":\"ch_jan\",\"receiverId\":\"mt_max\",\"text\":\"Are you at the stand?\"}}");
    Robolectric.buildService(FcmListenerService.class, push).create().startCommand(0, 2);
    Launch.settle();
    posted = Shadows.shadowOf(manager).getAllNotifications();
    assertEquals(2, posted.size());
    Notification chat = posted.get(0).getChannelId().equals("MatchNotificationChannel") ? posted.get(0) : posted.get(1);
    assertEquals("MatchNotificationChannel", chat.getChannelId());
    Intent tap = Shadows.shadowOf(chat.contentIntent).getSavedIntent();
    assertEquals("de.elmenex.messeapp.core.activities.ExternalIntentActivity", tap.getComponent().getClassName().replace("_", ""));
    assertEquals("processChatMessage", tap.getStringExtra("Extra.ActionType"));
  }
}
