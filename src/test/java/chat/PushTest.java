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

  /** A plain push is posted on the default channel with its title and message. */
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
  }
}
