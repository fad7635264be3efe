package products;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app.customentity.CustomEntityParser;
import app2.App;
import contentserver.FolderServer;
import core.AppModule;
import io.realm.Realm;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * A custom-entity category's searchable list of the update's custom entities; a row opens
 * the entity's detail page with the sections that the update stored. The update stores no
 * categories (their parser's names are hidden): the category is stored through the app's
 * persistence, and the custom entity import then binds the entities that name it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomEntitiesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void categoryListsItsEntitiesAndARowOpensTheDetailPage() throws Exception {
    File data = new File(CustomEntitiesTest.class.getResource("/update").toURI());
    servers = Launch.serve(data);
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    try (CategoryPersistence store = CategoryPersistence.builder().setDataSource(AppModule.CUSTOM_ENTITY_CATEGORY).build()) {
      Category category = new Category(CategoryType.CUSTOM_ENTITY);
      category.setId("cat_areas");
      category.setName("Special areas");
      category.setOrderKey("S");
      store.save(category);
    }
    String path = new File(data, "backend/customentities.xml").getPath();
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      realm.executeTransaction(r -> assertTrue(CustomEntityParser.parse(path, r)));
    }

    shown = ProductsTest.open(app, shown, "cat_specials");
    shown = NavigationPagesTest.click(app, shown, "Special areas");
    List<String> texts = ProductsTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("Robot Lab") && texts.contains("Kids Corner"));
    assertFalse(texts.toString(), texts.contains("Start-up Area")); // in no category

    shown = NavigationPagesTest.click(app, shown, "Robot Lab");
    texts = ProductsTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("Hall 2: Robot Lab") && texts.contains("Where and when")
        && texts.contains("Hall 2") && texts.contains("Opening hours") && texts.contains("10:00 - 18:00")
        && texts.contains("Live welding demo"));
    assertFalse(texts.toString(), texts.contains("Empty section"));
  }
}
