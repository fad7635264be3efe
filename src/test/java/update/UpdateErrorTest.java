package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.exhibitor.Exhibitor;
import app2.App;
import app2.R;
import app2.StorageConfig;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import start.Launch;

/** The update's error handling, against a copy of the update data that lacks a webservice file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateErrorTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private File exhibitors;
  private byte[] exhibitorsXml;
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtACopyOfTheData() throws Exception {
    Path data = new File(UpdateErrorTest.class.getResource("/update").toURI()).toPath();
    try (Stream<Path> files = Files.walk(data)) {
      for (Path from : (Iterable<Path>) files::iterator) {
        Path to = temp.getRoot().toPath().resolve(data.relativize(from).toString());
        if (!Files.exists(to)) Files.copy(from, to);
      }
    }
    exhibitors = new File(temp.getRoot(), "backend/exhibitors.xml");
    exhibitorsXml = Files.readAllBytes(exhibitors.toPath());
    servers = Launch.serve(temp.getRoot());
    Application app = Launch.startApp();
    // a topic picked in the topic switcher: only with one does a failed update fall back
    App.component.appSettings().setStorageConfig(new StorageConfig("fair"), false);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The backend answers 404 for the exhibitors webservice: the update loads the webservices a
   * second time, then gives up with ERROR. On the topic's first run that is all; once the topic
   * holds data, the manager falls back to the emergency supply, which reads the navigation from
   * the app's assets and succeeds; the data already kept stay.
   */
  @Test
  public void failingWebserviceRetriesThenFallsBackToEmergencySupply() throws Exception {
    Files.delete(exhibitors.toPath());
    UpdateResult result = update();
    assertFalse(result.isSuccessful() || result.hasChanges());
    assertEquals(1, logs("webservice loading error, retry"));
    assertEquals(0, logs("update error, emergency supply"));
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.updateErrorMessage),
        ShadowToast.getTextOfLatestToast());
    assertTrue(CoreUtils.getPreferences().getBoolean("lastUpdateFailed", false));

    Thread.sleep(1100); // the app asks for answers at most a second old (CacheControlInterceptor)
    Files.write(exhibitors.toPath(), exhibitorsXml);
    assertTrue(update().isSuccessful());

    Thread.sleep(1100);
    Files.delete(exhibitors.toPath());
    assertTrue(update().isSuccessful());
    assertEquals(2, logs("webservice loading error, retry"));
    assertEquals(1, logs("update error, emergency supply"));
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      assertEquals("Acme Tools", realm.where(Exhibitor.class).findFirst().name);
    }

    // a broken exhibitors file, while no screen is open: the update is tried once more, then falls back as above
    Thread.sleep(1100);
    Files.write(exhibitors.toPath(), java.util.Arrays.copyOf(exhibitorsXml, 200));
    assertTrue(update().isSuccessful());
    assertEquals(1, logs("update error, retry"));
  }

  private static long logs(String message) {
    return ShadowLog.getLogsForTag("k").stream().filter(log -> log.msg.equals(message)).count();
  }

  /** Starts the full update as the dashboard does and waits for its posted result. */
  private UpdateResult update() throws InterruptedException {
    return UpdateRun.of(App.component.getNavigator()::startFullUpdate);
  }
}
