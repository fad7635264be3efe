package media;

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
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** Job 34 (its first part): the magazine page that the page manager registers shows the editions of the backend's pdfs/en/editionDescriptions.json. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MagazineTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The newest edition in the header with its main topic, the other in the grid. */
  @Test
  public void magazinePageShowsTheEditions() throws Exception {
    servers = Launch.serve(new File(MagazineTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("magazine").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Fair magazine") && texts.contains("Fair Magazine 1/2026") && texts.contains("Robots on the shop floor"));
    androidx.recyclerview.widget.RecyclerView grid = shown.get().findViewById(app2.R.id.editionsGridView);
    assertEquals(1, grid.getAdapter().getItemCount());
  }
}
