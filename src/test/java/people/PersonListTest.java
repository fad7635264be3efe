package people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** A person function's list (PERSON_LIST_ITEM) and a person's detail (DETAIL_ITEM "person"). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class PersonListTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The rows (their icon views laid out) give the bound persons' names; Bob's binding to an unknown function is left out. */
  @Test
  public void functionListsItsPersonsAndThePersonDetailShowsTheContact() throws Exception {
    servers = Launch.serve(new File(PersonListTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    shown = open(app, shown, "pe_sales");
    assertEquals(Arrays.asList("Sales team", "Bob Meyer", "Anna Schmidt"), shownTexts(shown));

    shown = open(app, shown, "pe_anna");
    List<String> detail = shownTexts(shown);
    assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Anna Schmidt", "Contact", "+49 30 555 0101", "https://www.acme.example/anna")));
  }

  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage(); // as a tile or drawer entry opens it
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /** The visible texts without the icon placeholders and empty views. */
  static List<String> shownTexts(ActivityController<?> shown) {
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    texts.removeIf(text -> text.isEmpty() || text.equals("#"));
    return texts;
  }
}
