package exhibitors;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus;
import de.elmenex.messeapp.core.tools.LinkType;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The exhibitor detail's rules: blocks without data are left out; a page for an unknown exhibitor doesn't open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExhibitorDetailRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * Bolt Robotics has a stand, a city and a description only: its ORGANIZATION_LINK opens a detail with the stand, the
   * address card, the description, the notes and its news; the contact card without phone, fax, mail or web and the empty
   * products, trademarks, events and links are left out. Then a page built for an unknown id closes at
   * once, and Bolt Robotics' detail stays.
   */
  @Test
  public void emptyBlocksAreLeftOutAndAnUnknownExhibitorDoesNotOpen() throws Exception {
    servers = Launch.serve(new File(ExhibitorDetailRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = ExhibitorDetailTest.updatedDashboard(app);
    assertEquals(ActionStatus.HANDLED_SUCCESS, ActionHandler.instance.reactOnAction("test", LinkType.ORGANIZATION_LINK, "ex2").getStatus());
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals("Bolt Robotics", ((TextView) shown.get().findViewById(R.id.headerTitle)).getText().toString());
    List<String> blocks = ExhibitorDetailTest.withoutBlanks(new ArrayList<>(ExhibitorDetailTest.blockTexts(shown.get())));
    assertEquals(List.of("Stands", "B20", "Main stand", "A10", "Secondary stand", "Contact", "Hamburg", "About", "Welding robots", "Notes",
        "News", "Bolt arm in action", "Story without pictures", "Robot arm on stage", "https://fair.example/news/robots"), blocks);

    // a list row of an exhibitor that the last update removed builds its page with an id that the data lacks
    App.component.getUserStore().organizationDetailPageItem().setOrganizationId("ex404").build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertEquals("Bolt Robotics", ((TextView) shown.get().findViewById(R.id.headerTitle)).getText().toString());
    assertEquals(blocks, ExhibitorDetailTest.withoutBlanks(new ArrayList<>(ExhibitorDetailTest.blockTexts(shown.get()))));
  }
}
