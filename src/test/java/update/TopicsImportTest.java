package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;
import topics.GarteToTopic;
import topics.GarteToViewItem;

/** The topic switcher's update, from storage/seriesoftopics/<server name>/content.json on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopicsImportTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(TopicsImportTest.class.getResource("/update").toURI()));
    // Starts the app only after the servers are up, so the app is made with their addresses.
    Launch.startApp();
  }

  @After
  public void stopServers() {
    // Forgets the app first, then stops the servers it pointed at.
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void topicSwitcherUpdateStoresTheTopicsAndTheViewItems() throws Exception {
    // Starts the update as the app's navigator does and blocks until the update posts its result.
    assertTrue(UpdateRun.of(App.component.getNavigator()::startGarteToUpdate).isSuccessful());
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      GarteToTopic topic = realm.where(GarteToTopic.class).equalTo("realmId", "daltara26").findFirst();
      assertEquals("Daltara 2026", topic.getTitle());
      // The key visual's path is relative to the app's files directory, so the file exists only if
      // the update downloaded it.
      assertTrue("key visual downloaded", new File(CoreUtils.getFilesDirPath(), topic.getKeyvisual().path).isFile());
      assertEquals("daltara26", realm.where(GarteToViewItem.class).findFirst().getTopic());
    }
  }
}
