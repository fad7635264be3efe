/*
 * Runs the app against content served from the test resources' update folder, opens the product
 * list page pt_products and checks the product order and one product's detail. Other tests in this
 * package reuse the static helpers: open shows a page item by id, lets pending work settle and
 * returns the controller from Launch.follow; texts reads the shown window's texts.
 */
package products;

import static org.junit.Assert.assertFalse;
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

/** The product list of the sample navigation (PRODUCT_LIST_ITEM pt_products); a row opens the product's detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProductsTest {
  /**
   * Starts empty so that stopServers has nothing to stop when a test fails before Launch.serve
   * returns.
   */
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The update's products (the nameless one skipped) in their order; Claw Hammer's detail names its exhibitor. */
  @Test
  public void productListRowOpensTheProductsDetail() throws Exception {
    servers = Launch.serve(new File(ProductsTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = open(app, NavigationPagesTest.updatedDashboard(app), "pt_products");
    List<String> texts = texts(shown);
    // indexOf gives -1 for a missing text, so the first check catches a missing Claw Hammer and a
    // missing later product fails its comparison; for example 2, 5 and 7 pass, while 2, 5 and -1
    // fail.
    assertTrue(texts.toString(), texts.indexOf("Claw Hammer") >= 0
        && texts.indexOf("Claw Hammer") < texts.indexOf("Cordless Drill") && texts.indexOf("Cordless Drill") < texts.indexOf("Hand Saw"));
    assertFalse(texts.toString(), texts.contains("no name"));

    shown = NavigationPagesTest.click(app, shown, "Claw Hammer");
    texts = texts(shown);
    assertTrue(texts.toString(), texts.contains("Claw Hammer") && texts.contains("Exhibitors") && texts.contains("Acme Tools"));
    // Another product's name must be gone, showing the detail page has replaced the list.
    assertFalse(texts.toString(), texts.contains("Cordless Drill"));
  }

  /** A navigation page as a tile opens it. */
  static ActivityController<?> open(Application app, ActivityController<?> shown, String pageId) throws Exception {
    // Shows the page through the user store's page item, as its tile would.
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    // Takes the texts from the decor view, so everything in the shown window is included.
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
