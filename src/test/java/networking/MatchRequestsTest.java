package networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import app2.App;
import app.persistence.PersonRepository;
import contentserver.FolderServer;
import core.AppModule;
import de.elmenex.messeapp.core.activities.MatchConnectionRequestActivity_;
import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import java.io.File;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * A content person linked to a match profile (persons.xml's sotuserid) shows the networking card (MatchConnectionList,
 * NetworkingSection) on the person's detail; its request button opens MatchConnectionRequestActivity (message of at most 200
 * characters), the card then shows the requested state; accept, suspend, revoke and cancel on the match backend's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class MatchRequestsTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(MatchRequestsTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void requestWithMessageThenAcceptSuspendRevokeCancel() throws Exception {
    MatchLogin.loginMax();

    // Gina's sotuserid names no profile (the stand-in answers 404): her status stays undefined, the request button dimmed and disabled
    shown = open("pe_gina");
    List<String> gina = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(gina.toString(), gina.containsAll(List.of("Networking", "Send request")));
    assertFalse(Launch.find(shown.get().getWindow().getDecorView(), "bottom_divider").isEnabled());

    // Kai (pe_kai, linked to mt_kai): the person detail's networking card offers the request; its button opens the request screen
    shown = open("pe_kai");
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("Send request"));
    Launch.tap(Launch.find(shown.get().getWindow().getDecorView(), "bottom_divider"));
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get() instanceof MatchConnectionRequestActivity_);
    // a longer message is cut at 200 characters; submit sends it, the screen closes
    TextView message = (TextView) Launch.find(shown.get().getWindow().getDecorView(), "matchConnectionEditMessage");
    message.setText("x".repeat(250));
    Launch.settle();
    assertEquals(200, message.getText().length());
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("200 / 200"));
    Launch.tap(Launch.find(shown.get().getWindow().getDecorView(), "matchConnectionButtonSubmit"));
    for (int i = 0; i < 5; i++) Launch.settle();
    assertTrue(shown.get().isFinishing());
    shown = Launch.follow(app, shown);
    assertEquals(MatchConnectionStatus.REQUESTED, status("mt_kai"));
    // back on Kai's detail, the card shows the requested state instead of the button
    List<String> kai = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(kai.toString(), kai.contains("Connection requested") && !kai.contains("Send request"));

    BackendHelper.INSTANCE.acceptConnection("mt_otto");
    BackendHelper.INSTANCE.suspendConnection("mt_lea");
    for (int i = 0; i < 5; i++) Launch.settle();
    assertEquals(MatchConnectionStatus.CONNECTED, status("mt_otto"));
    assertEquals(MatchConnectionStatus.IGNORED, status("mt_lea"));
    BackendHelper.INSTANCE.cancelConnection("mt_otto"); // revoke the connection
    BackendHelper.INSTANCE.cancelConnection("mt_kai"); // cancel the own request
    for (int i = 0; i < 5; i++) Launch.settle();
    assertEquals(MatchConnectionStatus.UNRELATED, status("mt_otto"));
    assertEquals(MatchConnectionStatus.UNRELATED, status("mt_kai"));
  }

  /** A navigation page (here a person's DETAIL_ITEM), as a tile or drawer entry opens it. */
  private ActivityController<?> open(String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    for (int i = 0; i < 3; i++) Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The person as the stand-in's last answer stored it. */
  private static MatchConnectionStatus status(String id) {
    PersonRepository repository = PersonRepository.builder().setDataSource(AppModule.MATCH).build();
    try {
      return repository.findByRealmId(id).getConnectionStatus();
    } finally {
      repository.close();
    }
  }
}
