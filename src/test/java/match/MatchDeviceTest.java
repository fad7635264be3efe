package match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import com.auth0.android.jwt.JWT;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.match.BackendHelper;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import preferences.PreferenceStore;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The app device and session upkeep against the match backend's
 * stand-in (stubs/java/matchserver) on the sample data's match/ folder: max@example.com is a
 * registered profile whom Lea and Otto asked to connect; the stand-in's token for that e-mail is 268363.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchDeviceTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(MatchDeviceTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The start made the app device (its token kept, nobody logged in); once logged in, the networking tabs bubble the unviewed requests. */
  @Test
  public void appDeviceAtStartThenUnviewedRequestsAsTabBubble() throws Exception {
    String deviceToken = PreferenceStore.INSTANCE.getString("jwt_app_device");
    assertNotNull(deviceToken);
    assertNotNull(new JWT(deviceToken).getSubject());
    assertFalse(BackendHelper.INSTANCE.isLoggedIn());

    MatchLogin.loginMax();
    assertTrue(BackendHelper.INSTANCE.isLoggedIn());
    String loggedIn = PreferenceStore.INSTANCE.getString("jwt_app_device");
    assertEquals("the same device, now bound to the profile", new JWT(deviceToken).getSubject(), new JWT(loggedIn).getSubject());
    assertEquals("mt_max", new JWT(loggedIn).getClaim("sotUserId").asString());

    shown = open("mt_network");
    List<String> texts = texts();
    int requested = texts.indexOf("Requested");
    assertTrue(texts.toString(), requested >= 0 && "2".equals(texts.get(requested + 1))); // Lea's and Otto's requests, unviewed
    assertFalse(texts.toString(), texts.get(texts.indexOf("Relevant") + 1).matches("\\d+")); // relevant never bubbles
  }

  private ActivityController<?> open(String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  private List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
