package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingGarteToActivity_;
import de.elmenex.messeapp.core.update.DataUpdateService;
import de.elmenex.messeapp.core.worker.NewDataCheckWorker;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** What the app runs without the user: the new-data check in the foreground, the news update alarm in the background. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundUpdatesTest {
  private FolderServer[] servers;

  /** The content servers' stand-ins on the update's data folder; the app is made after. */
  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(BackgroundUpdatesTest.class.getResource("/update").toURI()));
  }

  /** Statics outlive the app under Robolectric: the next test's app starts as a first install. */
  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Data on the servers that the app hasn't seen: the scheduled check starts the data service. */
  @Test
  public void newDataOnTheServersStartsTheDataService() throws Exception {
    Application app = Launch.startApp();
    // the app schedules the check only while its topic runs (CoreApplication.scheduleDataChecks); the fair is over
    WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(NewDataCheckWorker.class));
    Intent service = null;
    for (int i = 0; i < 100 && service == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
      service = shadowOf(app).getNextStartedService();
    }
    assertNotNull(service);
    assertEquals(DataUpdateService.class.getName(), service.getComponent().getClassName());
  }

  /** In the background the app sets an alarm; it starts the news update, which tells of the news it brought. */
  @Test
  public void theBackgroundAlarmUpdatesTheNewsAndNotifies() throws Exception {
    Application app = Launch.startApp();
    Robolectric.buildActivity(BrandingGarteToActivity_.class).setup().pause().stop();
    shadowOf(Looper.getMainLooper()).idle();

    PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
    Robolectric.buildService(DataUpdateService.class, shadowOf(alarm).getSavedIntent()).create().startCommand(0, 1);
    for (int i = 0; i < 100 && shadowOf(app.getSystemService(NotificationManager.class)).size() == 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
    Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    assertEquals(app.getString(R.string.news_notification_title), shadowOf(notification).getContentTitle());
  }
}
