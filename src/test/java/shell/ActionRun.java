package shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import start.Launch;

/**
 * The actions tests' steps: the first start from an intent through the update's dialog, the
 * confirmation of an intent for another app, the texts on screen. One update per test class (JVM):
 * a second app in the same JVM finds the update's statics of the first.
 */
class ActionRun {
  private ActionRun() {}

  /** Starts the intent's activity as the launcher does and accepts the first start's update. */
  static ActivityController<?> startWithUpdate(Application app, Intent intent) throws Exception {
    System.setProperty("settle", "1500");
    ActivityController<?> shown = Launch.follow(app, Launch.launch(app, intent));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The first start as the launcher runs it: the update dialog's button runs the update, then the dashboard opens. */
  static ActivityController<?> firstStart(Application app) throws Exception {
    ActivityController<?> shown = Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    System.setProperty("settle", "500");
    for (int i = 0; i < 30 && (i < 4 || !(shown.get() instanceof BrandingDashboardActivity_)); i++) { // the update runs in the background
      Launch.settle();
      shown = Launch.follow(app, shown);
    }
    return shown;
  }

  /** The intent for another app, once the user confirms the app's dialog. */
  static Intent confirmed(Application app, ActionHandler.ActionResult result) throws Exception {
    assertEquals(ActionStatus.HANDLED_SUCCESS, result.getStatus());
    Launch.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle(); // the dialog posts its button's click
    return shadowOf(app).getNextStartedActivity();
  }

}
