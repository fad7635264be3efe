/*
 * Drives the dashboard's dev menu under Robolectric against folder servers for the /update test
 * resource. The test starts the app and runs the first start to reach the dashboard. It opens the
 * environment chooser with enterDevCode, which DevMenuRulesTest also uses, and picks an
 * environment. It then checks that the choice is stored, that a pending ENVIRONMENT_INVALID status
 * is set, that the dashboard finishes, and that the launcher restarts with the update dialog.
 */
package shell;

import static start.Launch.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.daltara12.BrandingGarteToActivity_;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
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
import start.Launch;
import update.UpdateManager;

/** Seven taps on the dashboard's dev view and the dev code open the environment chooser; its Settings edit AppConfig. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DevMenuTest {
  /**
   * The servers started before the test; stopServers stops each of them after Launch.forgetApp.
   */
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    // Runs before the test, so the servers are up before Launch.startApp is called.
    servers = Launch.serve(new File(DevMenuTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The chooser lists the environments of a non-dev build; a change is kept, invalidates the data and restarts at the launcher, which asks for the update. */
  @Test
  public void sevenTapsAndTheCodeOpenTheChooserAndAChangeRestartsTheApp() throws Exception {
    Application app = Launch.startApp();
    // The failure message carries the activity's toString.
    ActivityController<?> dashboard = ActionRun.firstStart(app);
    assertTrue(dashboard.get().toString(), dashboard.get() instanceof BrandingDashboardActivity_);
    // The first start's update leaves no update required, so the update dialog at the end comes
    // from the environment change.
    assertFalse(App.component.getNavigator().isUpdateRequired());

    AlertDialog chooser = enterDevCode(dashboard, "102030");
    // The chooser of a non-dev build lists exactly these three names, in this order.
    assertEquals(List.of("integration", "staging", "live"), texts(chooser.findViewById(R.id.environment_radio_group)));

    // The radio entry is found by its text and selected before the positive button confirms it.
    Launch.find(chooser.getWindow().getDecorView(), "integration").performClick();
    chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    assertEquals("integration", CoreUtils.getEnvironment());
    // Confirming stores the environment, adds ENVIRONMENT_INVALID to the pending statuses and
    // finishes the dashboard; the next started intent targets the launcher.
    assertTrue(App.component.getNavigator().getPendingStatuses().contains(UpdateManager.Status.ENVIRONMENT_INVALID));
    assertTrue(dashboard.get().isFinishing());
    Intent restart = shadowOf(app).peekNextStartedActivity();
    assertEquals(BrandingGarteToActivity_.class.getName(), restart.getComponent().getClassName());

    // Moves from the finishing dashboard to the launcher that the restart started.
    ActivityController<?> launcher = Launch.follow(app, dashboard);
    assertTrue(launcher.get() instanceof BrandingGarteToActivity_);
    AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(update.isShowing());
    // The dialog's texts contain the update dialog's message string.
    assertTrue(texts(update.getWindow().getDecorView()).contains(app.getString(R.string.dialogMessage)));
  }

  /** Seven quick taps on the dashboard's dev view, then the code: the dialog that shows after. */
  static AlertDialog enterDevCode(ActivityController<?> dashboard, String code) throws Exception {
    View devView = dashboard.get().findViewById(R.id.dev_menu);
    // Seven clicks: DevMenuRulesTest shows that six open no dialog and the seventh opens the code
    // dialog.
    for (int i = 0; i < 7; i++) devView.performClick();
    AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((TextView) codeDialog.findViewById(R.id.dev_code_input)).setText(code);
    codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    // The latest dialog is whatever the code opened, which is the chooser for "102030"; a wrong
    // code closes the code dialog, so the isShowing assertion fails.
    AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(shown.isShowing());
    return shown;
  }


}
