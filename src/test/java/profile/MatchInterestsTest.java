/*
 * Checks the match interests editor against categories written into the realm. Before each test
 * the update folder is served, the app starts with matchActive=true and the dashboard is reached.
 * The test logs in Max, writes three MATCH categories, and opens Profile settings from the menu of
 * the networking page mt_network. It then opens the interests editor through match_categories,
 * adds Logistics, saves and expects three selections. The app and shown fields are shared by
 * setup, test and helpers, and shown is replaced after each step that can bring up another
 * activity.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.badge.Category;
import app.badge.CategoryType;
import app2.App;
import contentserver.FolderServer;
import io.realm.Realm;
import java.io.File;
import java.util.List;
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
 * The match interests: the profile settings' interests row opens InterestsPageItem's nav graph (EditRootInterests).
 * The update stores no match categories (the category import's hidden tag names), so the test puts three in the topic
 * realm (Max's robotics and tools, and logistics): Max's two come preselected, logistics is added, Save hands the three
 * ids back to the profile ("Selected: 3").
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchInterestsTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(MatchInterestsTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    Launch.applySettings("matchActive=true");
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void interestsSelectedFromRealmCategories() throws Exception {
    MatchLogin.loginMax();

    Realm realm = App.component.getCurrentActivity().getTopicRealm();
    // Writes all three categories in one transaction; the ids are the short keys and the names are
    // the texts the editor's rows show.
    realm.executeTransaction(r -> {
      for (String[] c : new String[][] {{"robotics", "Robotics"}, {"tools", "Tools"}, {"logistics", "Logistics"}}) {
        Category category = new Category(CategoryType.MATCH);
        category.setId(c[0]);
        category.setName(c[1]);
        r.copyToRealm(category);
      }
    });

    App.component.getUserStore().getPageItem("mt_network").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(Launch.clickMenuItem(shown.get(), "Profile settings"));
    shown = Launch.follow(app, shown);
    // Two selections show before any click, although three categories exist.
    assertTrue(texts().contains("Selected: 2"));
    Launch.find(shown.get().getWindow().getDecorView(), "match_categories").performClick();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> texts = texts();
    for (String t : new String[] {"Robotics", "Tools", "Logistics", "Save"}) assertTrue(t + " in " + texts, texts.contains(t));
    click("Logistics");
    click("Save");
    // Save leaves the editor, so the profile's activity is followed again before its texts are
    // read.
    shown = Launch.follow(app, shown);
    assertTrue(texts().toString(), texts().contains("Selected: 3"));
  }

  private void click(String target) throws Exception {
    android.view.View view = Launch.find(shown.get().getWindow().getDecorView(), target);
    while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
    view.performClick();
    Launch.settle();
  }

  private List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
