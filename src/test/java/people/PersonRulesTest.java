package people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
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

/** The rules of the person lists: a function without persons, a person without web or social links, the entities of a person's function. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class PersonRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void emptyFunctionPersonWithoutLinksAndTheEntitiesOfAFunction() throws Exception {
    servers = Launch.serve(new File(PersonRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    shown = PersonListTest.open(app, shown, "pe_press");
    assertEquals(List.of("Press contacts", "No entries"), PersonListTest.shownTexts(shown)); // a function with no persons

    shown = PersonListTest.open(app, shown, "pe_carla");
    List<String> carla = PersonListTest.shownTexts(shown); // no website, no mail: the contact card holds her phone only
    assertEquals(List.of("Carla Diaz", "Contact", "+34 91 555 0303"), carla);

    App.component.getUserStore().personBindingToEntityListPageItem().withTitle("Carla Diaz").personId("pe_carla").personFunction("pe_fspeaker").build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> entities = PersonListTest.shownTexts(shown); // what Carla is bound to as a speaker: an exhibitor and an event
    assertTrue(entities.toString(), entities.containsAll(List.of("Carla Diaz", "Acme Tools", "Opening")));

    App.component.getUserStore().personBindingToEntityListPageItem().withTitle("Anna").personId("pe1").personFunction("pe404").build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals(List.of("Anna", "No entries"), PersonListTest.shownTexts(shown)); // a function id that no binding has
  }
}
