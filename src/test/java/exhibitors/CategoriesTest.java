/*
 * Checks the exhibitor category page before and after categories exist. The served update alone
 * leaves the page empty. The test then saves two categories through CategoryPersistence, imports
 * an exhibitor file into Realm, reopens the page, and follows both a category row and a category
 * link action. The static helpers here are reused by CategoryRulesTest, so changing them affects
 * both tests. Every navigation ends with Launch.settle and Launch.follow, whose returned
 * controller replaces shown.
 */
package exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app.exhibitor.ExhibitorParser;
import app2.App;
import contentserver.FolderServer;
import core.AppModule;
import de.elmenex.messeapp.core.tools.ActionHandler;
import io.realm.Realm;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The category pages of the sample navigation (CATEGORY_LIST_ITEM) and the category links. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CategoriesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * The update stores no categories (their parser's names are hidden), so the page shows its empty
   * state; once categories and bindings are stored through the app's persistence and exhibitor
   * import, it lists them and a category (or its link action) opens the exhibitors that it holds.
   */
  @Test
  public void categoryPageListsTheCategoriesAndOneOpensItsExhibitors() throws Exception {
    servers = Launch.serve(new File(CategoriesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = updatedDashboard(app);
    shown = open(app, shown, "cat_exhibitors");
    // Checked before anything is saved, so the page is expected to fall back to its empty state.
    assertTrue(texts(shown).toString(), texts(shown).contains("No entries"));

    // The try-with-resources block closes the store before the exhibitor import and before the
    // page is reopened.
    try (CategoryPersistence store = CategoryPersistence.builder().setDataSource(AppModule.EXHIBITOR_CATEGORY).build()) {
      store.save(category("cat_tools", "Tools"));
      store.save(category("cat_robots", "Robotics"));
    }
    // The categories are saved first; the later assertions expect the imported exhibitors to be
    // found under them, Acme Tools under Tools and Bolt Robotics under Robotics.
    importExhibitors("/categories/exhibitors.xml");
    // Reopened so that the page is built again from the newly stored data.
    shown = open(app, shown, "cat_exhibitors");
    List<String> texts = texts(shown);
    // Robotics has to be present and listed above Tools; the order keys that category gives them
    // are "R" and "T".
    assertTrue(texts.toString(), texts.indexOf("Robotics") >= 0 && texts.indexOf("Robotics") < texts.indexOf("Tools"));

    shown = click(app, shown, "Tools");
    assertTrue(texts(shown).toString(), texts(shown).contains("Acme Tools"));
    assertFalse(texts(shown).contains("Bolt Robotics"));

    // The link is dispatched by kind and category id, and the action must report HANDLED_SUCCESS
    // before the new screen is followed.
    assertEquals(ActionHandler.ActionStatus.HANDLED_SUCCESS,
        ActionHandler.instance.reactOnActionByKind("test", "exhibitorCategory", "cat_robots").getStatus());
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(texts(shown).toString(), texts(shown).contains("Bolt Robotics"));
    assertFalse(texts(shown).contains("Acme Tools"));
  }

  static Category category(String id, String name) {
    Category category = new Category(CategoryType.EXHIBITOR);
    category.setId(id);
    category.setName(name);
    // The order key is the name's first character, so "Tools" gives "T"; an empty name makes
    // substring throw.
    category.setOrderKey(name.substring(0, 1));
    return category;
  }

  /** The exhibitor import as the update runs it, on a file whose exhibitors name categories. */
  static void importExhibitors(String resource) throws Exception {
    // Resolved to a file-system path because ExhibitorParser.parse is given a path, not a
    // resource.
    String path = new File(CategoriesTest.class.getResource(resource).toURI()).getPath();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      // The parse runs inside a single Realm transaction and must return true; the Realm is closed
      // by the try-with-resources block.
      realm.executeTransaction(r -> assertTrue(ExhibitorParser.parse(path, r)));
    }
  }

  /**
   * Delegates to NavigationPagesTest, so CategoryRulesTest can reach it through this class.
   */
  static ActivityController<?> updatedDashboard(Application app) throws Exception {
    return shell.NavigationPagesTest.updatedDashboard(app);
  }


  /** A navigation page as a tile opens it. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static ActivityController<?> click(Application app, ActivityController<?> shown, String text) throws Exception {
    // Finds the view showing the text, then climbs to the first clickable ancestor, because a
    // row's label can sit inside the clickable row.
    android.view.View view = Launch.find(shown.get().getWindow().getDecorView(), text);
    // Fails with the searched text in the message instead of a NullPointerException further down.
    assertTrue(text + " on screen", view != null);
    while (!view.isClickable()) view = (android.view.View) view.getParent();
    view.performClick();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    // Unlike EventsTest.texts, blank texts are kept here, so expected lists must match them too.
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
