package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app2.App;
import contentserver.FolderServer;
import core.AppModule;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** The news lists of the sample navigation (NEWS_LIST_ITEM rows and cards, a category's, the saved ones); pull-to-refresh brings new news. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h4000dp") // a tall screen shows every row
public class NewsListTest {
  private static final String ROBOTS = "https://fair.example/news/robots", DOORS = "https://fair.example/news/doors";
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void newsListsShowTheUpdatesNewsAndAPullBringsNewOnes() throws Exception {
    Path data = copy(new File(NewsListTest.class.getResource("/update").toURI()).toPath());
    servers = Launch.serve(data.toFile());
    Application app = Launch.startApp();
    Launch.applySettings("hideAllFavoriteButtons=false"); // the branding hides the rows' bookmark option
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    // Newest first, by day; a row shows its source URL and date; the item of an unknown type is imported all the same.
    shown = open(app, shown, "menu_allnews");
    List<String> texts = texts(shown);
    assertTrue(texts.toString(), texts.indexOf(ROBOTS) > 0 && texts.indexOf(ROBOTS) < texts.indexOf(DOORS)
        && texts.contains("Bolt Robotics") && texts.contains("8:00 AM | May 3, 2026"));
    // The cards layout shows the headlines.
    assertTrue(texts(open(app, shown, "nw_cards")).containsAll(Arrays.asList("Robot arm on stage", "Doors open", "Hall plan updated")));
    // No favourites yet; a row's bookmark option saves it.
    assertFalse(texts(open(app, shown, "menu_savednews")).contains(ROBOTS));
    shown = open(app, shown, "menu_allnews");
    shown = NavigationPagesTest.click(app, shown, "action_bookmark");
    assertTrue(Launch.menu("Add bookmark"));
    Launch.settle();
    texts = texts(open(app, shown, "menu_savednews"));
    assertTrue(texts.toString(), texts.contains(ROBOTS) && !texts.contains(DOORS));
    // The category's list is empty: the update stored no category "nc_robots", so the item's binding was skipped.
    assertTrue(texts(open(app, shown, "nw_robotnews")).contains("No entries"));

    // The category comes, and the storage has a new news item: a pull on the list runs the news update.
    try (CategoryPersistence store = CategoryPersistence.builder().setDataSource(AppModule.NEWS_CATEGORY).build()) {
      Category robots = new Category(CategoryType.NEWS);
      robots.setId("nc_robots");
      robots.setName("Robots");
      robots.setOrderKey("R");
      store.save(robots);
    }
    Path news = data.resolve("storage/news_V2.json");
    Files.writeString(news, Files.readString(news).replace("{\"i\": \"n1\"",
        "{\"i\": \"nw_bus\", \"d\": \"2026-05-06T07:00:00\", \"t\": \"Shuttle bus\", \"wr\": \"https://fair.example/news/bus\"},\n {\"i\": \"n1\""));
    shown = open(app, shown, "menu_allnews");
    assertFalse(texts(shown).contains("https://fair.example/news/bus"));
    Launch.pull(shown.get().getWindow().getDecorView());
    shown = Launch.follow(app, shown);
    Launch.settle();
    texts = texts(shown);
    assertTrue(texts.toString(), texts.indexOf("https://fair.example/news/bus") > 0 && texts.indexOf("https://fair.example/news/bus") < texts.indexOf(ROBOTS));
    texts = texts(open(app, shown, "nw_robotnews"));
    assertTrue(texts.toString(), texts.contains(ROBOTS) && !texts.contains(DOORS) && !texts.contains("https://fair.example/news/bus"));
    // A category page opens the category's list as this: titled with the category's name, it lists the category's news.
    App.component.getUserStore().newsItemsListPageItem().withTitle("Robots").withCategories("nc_robots").build().showCurrentPage();
    Launch.settle();
    texts = texts(Launch.follow(app, shown));
    assertTrue(texts.toString(), texts.contains("Robots") && texts.contains(ROBOTS) && !texts.contains(DOORS));
  }

  /** The sample data in a folder of the test's own, whose files the test may change. */
  static Path copy(Path from) throws Exception {
    Path to = Files.createTempDirectory("news-data");
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : (Iterable<Path>) files::iterator) {
        Path target = to.resolve(from.relativize(file).toString());
        if (Files.isDirectory(file)) Files.createDirectories(target);
        else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    return to;
  }

  /** A navigation page as a tile opens it. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
