package shell;

import static start.Launch.texts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import app.activity.ViewChangedActivity;
import app.badge.Category;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app.exhibitor.Exhibitor;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import io.realm.Realm;
import io.realm.RealmList;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/**
 * The onboarding as LaunchActivity starts it: the developer setting useOnboarding
 * (AppConfig.locationRequired) is on and the topic has no data yet. Its steps run in
 * ViewChangedActivity (NavHostWithoutToolbarActivity's nav_graph_no_toolbar). The test classes
 * each run one first update (each class has its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class OnboardingRun {
  private FolderServer[] servers;
  protected Application app;
  protected ActivityController<?> shown;

  @Before
  public void launchWithOnboarding() throws Exception {
    servers = Launch.serve(new File(OnboardingRun.class.getResource("/update").toURI()));
    System.setProperty("settle", "1500");
    app = Launch.startApp();
    Launch.applySettings("useOnboarding=true");
    shown = Launch.follow(app, Launch.launch(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    assertTrue(shown.get() instanceof ViewChangedActivity);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The update's dialog, then its loading screen until the update ends. Where the loading screen
   * covered the consent step when the update's end arrived, the step's navigation was ignored
   * (its state was saved): it stays, and its Continue goes on, as the update is done.
   */
  protected void runTheUpdate() throws Exception {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    next();
    for (int screen = 0; screen < 20 && !(shown.get() instanceof ViewChangedActivity); screen++) next();
    assertTrue(shown.get() instanceof ViewChangedActivity);
    View consent = shown.get().findViewById(R.id.checkbox);
    if (consent != null && consent.isShown()) click(R.id.secondary_text);
  }

  protected void click(int id) throws Exception {
    View view = shown.get().findViewById(id);
    assertNotNull(view);
    assertTrue(view.isShown() && view.isEnabled());
    view.performClick();
    next();
  }

  protected void back() throws Exception {
    shown.get().onBackPressed();
    next();
  }

  protected void next() throws Exception {
    Launch.settle();
    shown = Launch.follow(app, shown);
  }

  /** The update's exhibitors bound to one interest, a root category of the networking (MATCH) type. */
  protected static void storeInterest() {
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(r -> {
        Category interest = new Category(CategoryType.MATCH);
        interest.setId("interest_tools");
        interest.setName("Tools");
        interest.setOrderKey("tools");
        Category stored = r.copyToRealm(interest);
        for (Exhibitor exhibitor : r.where(Exhibitor.class).findAll()) {
          CategoryRef binding = new CategoryRef();
          binding.setRealmId(exhibitor.realmId + "_tools");
          binding.category = stored;
          if (exhibitor.categoryBindings == null) exhibitor.categoryBindings = new RealmList<>();
          exhibitor.categoryBindings.add(r.copyToRealm(binding));
        }
      });
    }
  }

}
