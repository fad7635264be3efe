package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.update.DataUpdateService;
import de.elmenex.messeapp.core.worker.NewDataCheckWorker;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The new-data check (a WorkManager job) that the app schedules on its return to the foreground. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewDataCheckTest {
  private FolderServer[] servers;

  /** The content servers' stand-ins on the update's data folder; the app is made after. */
  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(NewDataCheckTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    for (FolderServer server : servers) server.stop();
  }

  /** Data on the servers that the app hasn't seen: the scheduled check starts the data service. */
  @Test
  public void newDataOnTheServersStartsTheDataService() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.installProviders(app);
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
}
