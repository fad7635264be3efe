package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.melnorio.MelnoRioParser;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.daltara12.BrandingGarteToActivity_;
import io.realm.Realm;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as the launcher runs it: the Application from the manifest, then the activities. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
  private FolderServer backend;

  /** The content backend's stand-in, serving the navigation that the test gives; the app is made after. */
  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    backend = new FolderServer(new File(StartTest.class.getResource("/start").toURI()));
    System.setProperty("environment", "dev");
    System.setProperty("dev.server", backend.url());
  }

  @After
  public void stopServer() {
    backend.stop();
  }

  @Test
  public void firstStartAsksForTheDataUpdate() throws Exception {
    Launch.installProviders(RuntimeEnvironment.getApplication());
    Robolectric.buildActivity(BrandingGarteToActivity_.class).setup();
    shadowOf(Looper.getMainLooper()).idle();

    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog != null && dialog.isShowing());
    assertTrue(texts(dialog.getWindow().getDecorView()).contains(RuntimeEnvironment.getApplication().getString(R.string.dialogMessage)));
  }

  @Test
  public void dashboardShowsTheTilesOfTheNavigation() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.installProviders(app);
    assertTrue(new MelnoRioParser(Realm.getInstance(App.component.getRealmConfig())).updateNavigation(true, false));

    BrandingDashboardActivity_ dashboard = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    List<String> texts = texts(dashboard.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Exhibitors") && texts.contains("Programme"));
  }

  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      out.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out;
  }
}
