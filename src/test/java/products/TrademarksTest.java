/*
 * Serves the update folder, starts the app and opens the brand list page pt_brands through
 * ProductsTest.open. It checks that AcmePro comes before BoltLine, then clicks BoltLine and
 * expects its detail to show its products. The servers are stopped after the test.
 */
package products;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

/** The brand list (TRADEMARK_LIST_ITEM pt_brands); a row opens the trademark's detail with its products. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrademarksTest {
  /**
   * Starts empty, so stopServers stops nothing if serving fails.
   */
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void brandListRowOpensTheBrandsProducts() throws Exception {
    servers = Launch.serve(new File(TrademarksTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = ProductsTest.open(app, NavigationPagesTest.updatedDashboard(app), "pt_brands");
    List<String> texts = ProductsTest.texts(shown);
    // AcmePro must be present, at index 0 or more, and before BoltLine; a missing BoltLine has
    // index -1 and fails the comparison.
    assertTrue(texts.toString(), texts.indexOf("AcmePro") >= 0 && texts.indexOf("AcmePro") < texts.indexOf("BoltLine"));

    shown = NavigationPagesTest.click(app, shown, "BoltLine");
    texts = ProductsTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("BoltLine") && texts.contains("Products")
        && texts.contains("Cordless Drill") && texts.contains("Hand Saw"));
    // Claw Hammer, one of the products shown in the product list, must be absent, so the detail
    // lists only this brand's products.
    assertFalse(texts.toString(), texts.contains("Claw Hammer"));
  }
}
