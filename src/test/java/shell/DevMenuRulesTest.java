package shell;

import static start.Launch.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.melnorio.MelnoRioParser;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.Launch;

/** The rules of the dev menu: the dev code's check and the taps' count; the settings page's edits of AppConfig, a value of the wrong type refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DevMenuRulesTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(DevMenuRulesTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** A wrong code closes the code dialog and opens nothing; six taps ask for no code. */
  @Test
  public void wrongDevCodeIsRefusedAndSixTapsAreNotEnough() throws Exception {
    Launch.startApp();
    ActivityController<?> dashboard = dashboard();
    View devView = dashboard.get().findViewById(R.id.dev_menu);
    AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
    for (int i = 0; i < 6; i++) devView.performClick();
    assertSame(before, ShadowDialog.getLatestDialog());
    devView.performClick(); // the seventh of the series
    AlertDialog code = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(code.isShowing());

    ((TextView) code.findViewById(R.id.dev_code_input)).setText("000000");
    code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    assertSame(code, ShadowDialog.getLatestDialog());
    assertFalse(code.isShowing());
    assertEquals("dev", CoreUtils.getEnvironment());
  }

  /** The chooser's Settings open the settings page; a switch and a typed value change AppConfig, a value of the wrong type is refused. */
  @Test
  public void settingsEntryEditsAppConfigAndTheChangeTakesEffect() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> dashboard = dashboard();
    AlertDialog chooser = DevMenuTest.enterDevCode(dashboard, "102030");
    chooser.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    Launch.settle();
    ActivityController<?> page = Launch.follow(app, dashboard);
    assertTrue(page.get() instanceof CoreMainActivity_);
    View settings = page.get().getWindow().getDecorView();
    assertTrue(texts(settings).containsAll(List.of("Settings", "General", "Switches", "Complex", "updateDialogCancelable")));

    // updateDialogCancelable is AppConfig.showNews, which makes the update dialog cancelable
    assertFalse(AppConfig.getInstance().showNews);
    Switch toggle = row(settings, "updateDialogCancelable").findViewById(R.id.toggle);
    toggle.performClick();
    assertTrue(AppConfig.getInstance().showNews);
    App.component.getNavigator().showDefaultUpdateDialog();
    AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    update.dismiss();

    // globalSearchPerEntityResultLimit is AppConfig.maxSearchTypes, an Integer
    View limit = row(settings, "globalSearchPerEntityResultLimit");
    assertEquals("3", ((TextView) limit.findViewById(R.id.valueText)).getText().toString());
    assertEquals("not a number: refused", "illegal value: abc", editRow(limit, "abc"));
    assertEquals(3, AppConfig.getInstance().maxSearchTypes);
    assertEquals(null, editRow(limit, "2"));
    assertEquals(2, AppConfig.getInstance().maxSearchTypes);
    assertEquals("2", ((TextView) limit.findViewById(R.id.valueText)).getText().toString());
  }

  private static String editRow(View row, String value) throws Exception {
    ShadowToast.reset();
    row.findViewById(R.id.rowTarget).performClick();
    AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
    ((TextView) edit.findViewById(R.id.valueText)).setText(value);
    edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launch.settle();
    return ShadowToast.getTextOfLatestToast();
  }

  /** The settings row (the switch or text row) whose title is the given key. */
  private static View row(View root, String title) {
    View text = Launch.find(root, title);
    assertNotNull(title, text);
    while (((View) text.getParent()).getId() != R.id.settingsContainer) text = (View) text.getParent();
    return text;
  }


  /** The dashboard on the sample navigation, as the first start leaves it (a test class starts the app once with its update). */
  private static ActivityController<?> dashboard() throws Exception {
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      assertTrue(new MelnoRioParser(realm).updateNavigation(true, false));
    }
    ActivityController<?> dashboard = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup();
    Launch.settle();
    return dashboard;
  }

}
