/*
 * Runs the account activation flow in Robolectric. Before each test, startApp serves the /update
 * resources, starts the app and reaches the updated dashboard; after it, stopServers forgets the
 * app and stops the servers. The test opens a page that needs a login, fills the e-mail form and
 * then the token form, and checks the screen texts and the backend's login state. All helpers
 * share the shown field, which is replaced after each navigation, so they always read the current
 * window.
 */
package match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.activities.AccountActivationActivity_;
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
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The account activation against the match backend's
 * stand-in (stubs/java/matchserver) on the sample data's match/ folder: max@example.com is a
 * registered profile whom Lea and Otto asked to connect; the stand-in's token for that e-mail is 268363.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountActivationTest {
  /**
   * Starts as an empty array so that stopServers loops over nothing if Launch.serve fails in
   * startApp.
   */
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  /**
   * The controller of the activity on screen; after each open or click it holds the activity that
   * Launch.follow returns.
   */
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(AccountActivationTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * A login-only page opens the activation; a malformed e-mail can't be sent, a wrong token is refused
   * ("Wrong token", the form stays), the right one opens the page.
   */
  @Test
  public void loginOnlyPageOpensAfterEmailAndToken() throws Exception {
    shown = open("mt_network");
    assertTrue(shown.get().toString(), shown.get() instanceof AccountActivationActivity_);
    assertTrue(texts().toString(), texts().contains("Account activation") && texts().contains("I have read the privacy policy and agree."));
    shown = NavigationPagesTest.click(app, shown, "checkBox");
    type("inputText", "max@example");
    // With "max@example", the view found as "label" stays disabled, so a malformed e-mail can't be
    // sent.
    assertFalse(Launch.find(shown.get().getWindow().getDecorView(), "label").isEnabled());
    type("inputText", "max@example.com");
    shown = NavigationPagesTest.click(app, shown, "Send");
    assertTrue(texts().toString(), texts().contains("max@example.com") && texts().contains("Log in")); // the token form for that e-mail

    type("input", "111111");
    shown = NavigationPagesTest.click(app, shown, "Log in");
    assertTrue(shown.get().toString(), shown.get() instanceof AccountActivationActivity_);
    List<String> dialog = Launch.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    assertTrue(dialog.toString(), dialog.contains("Wrong token"));
    assertFalse(BackendHelper.INSTANCE.isLoggedIn());
    // Dismissed before the right token is typed.
    ShadowDialog.getLatestDialog().dismiss();

    type("input", "268363");
    shown = NavigationPagesTest.click(app, shown, "Log in");
    // The right token leaves the activation activity for the requested mt_network page, whose tabs
    // are checked next.
    assertFalse(shown.get().toString(), shown.get() instanceof AccountActivationActivity_);
    assertTrue(BackendHelper.INSTANCE.isLoggedIn());
    assertTrue(texts().toString(), texts().contains("Networking") && texts().contains("Requested") && texts().contains("Chat"));
  }

  /**
   * Shows the page item, lets posted work run, then follows from the current shown to whatever
   * activity is now on top.
   */
  private ActivityController<?> open(String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /**
   * Sets the text directly, then settles so that work posted by the change runs before the next
   * step.
   */
  private void type(String id, String text) throws Exception {
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), id)).setText(text);
    Launch.settle();
  }

  /**
   * Reads the window of shown, so it must be called after shown is updated.
   */
  private List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }

}
