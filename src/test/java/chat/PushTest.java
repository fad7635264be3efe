package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.auth0.android.jwt.JWT;
import com.google.android.material.tabs.TabLayout;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import preferences.PreferenceStore;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * Push messages as Firebase delivers them to FcmListenerService (start.Launch's messaging: the stand-in in
 * stubs/ hands the intent's extras on as a RemoteMessage), the start's new token, and a notification's tap.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {
  private final PrintStream console = System.out;
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    System.setOut(new PrintStream(new OutputStream() { // what the match backend's stand-in prints, kept too
      @Override public void write(int b) { console.write(b); synchronized (printed) { printed.write(b); } }
    }, true));
    servers = Launch.serve(new File(PushTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    System.setOut(console);
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The start's token reaches the app device on the stand-in; logged in as Max, a chat push is posted on the match channel,
   *  a connection push syncs and is posted on the default channel, and its tap opens the networking page's Requested tab. */
  @Test
  public void tokenPushesAndTap() throws Exception {
    String token = CoreUtils.getPreferences().getString("fcmToken", null);
    String device = new JWT(PreferenceStore.INSTANCE.getString("jwt_app_device")).getSubject();
    synchronized (printed) {
      assertTrue(token, printed.toString().contains("[match] push token of " + device + ": " + token + "\n"));
    }

    MatchLogin.loginMax();
    for (int i = 0; i < 20 && CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0) == 0; i++) Launch.settle(); // the login's sync
    long synced = CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0);
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    Launch.push(app, "title=Jan Koch;message=Are you at the stand?;actionType=processChatMessage;actionParam="
        + "{\"message\":{\"id\":\"m-push\",\"senderId\":\"ch_jan\",\"receiverId\":\"mt_max\",\"text\":\"Are you at the stand?\"}}");
    List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
    assertEquals(1, posted.size());
    assertEquals("MatchNotificationChannel", posted.get(0).getChannelId()); // ChatManager: no conversation open, so shown

    Launch.push(app, "title=Otto Berg;message=Otto Berg would like to connect;actionType=showMatchConnectionRequest;actionParam=mt_otto");
    for (int i = 0; i < 20 && CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0) == synced; i++) Launch.settle();
    assertTrue("the push's sync", CoreUtils.getPreferences().getLong("lastFavSyncTimestamp", 0) > synced);
    posted = Shadows.shadowOf(manager).getAllNotifications();
    Notification connection = posted.stream().filter(n -> n.getChannelId().equals("DefaultAppNotificationChannel")).findFirst().get();
    assertEquals("Otto Berg would like to connect", String.valueOf(connection.extras.getCharSequence(Notification.EXTRA_TEXT)));
    Intent tap = Shadows.shadowOf(connection.contentIntent).getSavedIntent();
    assertEquals("de.elmenex.messeapp.core.activities.ExternalIntentActivity", tap.getComponent().getClassName());

    Launch.tapNotification(app); // the latest: Otto's
    shown = Launch.follow(app, shown);
    TabLayout tabs = (TabLayout) Launch.shown(shown.get().getWindow().getDecorView(), TabLayout.class);
    assertEquals("Requested", String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
    assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size()); // the tapped one is gone (auto cancel)
  }
}
