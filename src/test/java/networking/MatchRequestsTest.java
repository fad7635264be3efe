package networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import app.persistence.PersonRepository;
import contentserver.FolderServer;
import core.AppModule;
import de.elmenex.messeapp.core.activities.MatchConnectionRequestActivity_;
import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import java.io.File;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * Job 48: MatchConnectionRequestActivity as NetworkingSection and MatchContactPresenter start it (networkingProfileId),
 * its message of at most 200 characters, and accept, suspend, revoke and cancel on the match backend's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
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

    // the request screen for Kai: a longer message is cut at 200 characters; submit sends it, the screen closes
    app.startActivity(MatchConnectionRequestActivity_.createBuilder(app).networkingProfileId("mt_kai").get()
        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get() instanceof MatchConnectionRequestActivity_);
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
