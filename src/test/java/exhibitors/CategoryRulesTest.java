package exhibitors;

import static exhibitors.CategoriesTest.click;
import static exhibitors.CategoriesTest.open;
import static exhibitors.CategoriesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.activity.DashboardActivity;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app.event.EventParser;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import core.AppModule;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import io.realm.Realm;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The rules of the category pages: category types, sub categories, a category without entities, links, an item's chips. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CategoryRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void categoryPagesFollowTypeParentAndBindings() throws Exception {
    servers = Launch.serve(new File(CategoryRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = CategoriesTest.updatedDashboard(app);

    // An unknown category type ("hall") makes no page: a tile naming it opens the page-not-available page.
    assertNull(App.component.getUserStore().getPageItem("cat_halls"));
    ((DashboardActivity) shown.get()).openPage("cat_halls", -1);
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(Arrays.asList(app.getString(R.string.otherPageTitle)), texts(shown));

    try (CategoryPersistence store = CategoryPersistence.builder().setDataSource(AppModule.EXHIBITOR_CATEGORY).build()) {
      store.save(CategoriesTest.category("cat_tools", "Tools"));
      Category robots = CategoriesTest.category("cat_robots", "Robotics");
      robots.setParent(store.save(CategoriesTest.category("cat_machines", "Machines")));
      store.save(robots);
      store.save(CategoriesTest.category("cat_weld", "Welding"));
    }
    try (CategoryPersistence store = CategoryPersistence.builder().setDataSource(AppModule.EVENT_CATEGORY).build()) {
      Category talks = new Category(CategoryType.EVENT);
      talks.setId("cat_talks");
      talks.setName("Talks");
      talks.setOrderKey("T");
      store.save(talks);
    }
    CategoriesTest.importExhibitors("/categories/exhibitors.xml");
    String events = new File(CategoryRulesTest.class.getResource("/categories/events.xml").toURI()).getPath();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(r -> assertTrue(EventParser.parse(events, r)));
    }

    // The page lists the root categories of its type; a parent counts its children's exhibitors and
    // opens its sub list (itself first), a child its exhibitors.
    shown = open(app, shown, "cat_exhibitors");
    assertEquals(Arrays.asList("Exhibitor categories", "Machines", "1 exhibitor", "Tools", "1 exhibitor", "Welding", "0 exhibitors"),
        texts(shown));
    shown = click(app, shown, "Machines");
    assertEquals(Arrays.asList("Machines", "Machines", "1 exhibitor", "Robotics", "1 exhibitor"), texts(shown));
    shown = click(app, shown, "Robotics");
    assertEquals(Arrays.asList("Robotics", "Search", "Bolt Robotics"), texts(shown).subList(0, 3)); // the list's search bar over its rows

    // A category without entities opens the list's empty state.
    shown = open(app, shown, "cat_exhibitors");
    shown = click(app, shown, "Welding");
    assertEquals(Arrays.asList("Welding", "Search", "No entries"), texts(shown));

    // Another type's page lists only its own categories, which open its own entities.
    shown = open(app, shown, "cat_events");
    assertEquals(Arrays.asList("Event categories", "Talks"), texts(shown));
    shown = click(app, shown, "Talks");
    assertTrue(texts(shown).toString(), texts(shown).containsAll(Arrays.asList("Talks", "Opening")));

    // A link to an unknown category, or to one of another type, is not handled and opens nothing.
    List<String> before = texts(shown);
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "exhibitorCategory", "cat_gone").getStatus());
    assertEquals(ActionStatus.NOT_HANDLED, ActionHandler.instance.reactOnActionByKind("test", "exhibitorCategory", "cat_talks").getStatus());
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(before, texts(shown));

    // The chips page (an item's "show all" of its categories) lists the item's categories; a chip opens its exhibitors.
    App.component.getUserStore().categoryChipsListPageItem().setCategoryType(CategoryType.EXHIBITOR)
        .setCategorizedItemId("ex2").withTitle(app.getString(R.string.detail_block_list_category), "Bolt Robotics")
        .build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> chips = texts(shown);
    assertEquals(chips.toString(), "Robotics", chips.get(chips.size() - 1));
    assertFalse(chips.contains("Tools"));
    shown = click(app, shown, "Robotics");
    assertEquals(Arrays.asList("Robotics", "Search", "Bolt Robotics"), texts(shown).subList(0, 3)); // the list's search bar over its rows
  }
}
