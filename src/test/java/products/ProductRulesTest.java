package products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.ActionHandler;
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

/** A custom entity without a detail page (and link), unknown ids; a list's navigation target filter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProductRulesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void entityWithoutDetailPageUnknownIdsAndNavigationFilters() throws Exception {
    servers = Launch.serve(new File(ProductRulesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    // an entity without a detail page has no link: its row opens nothing
    shown = showList(app, shown);
    assertTrue(ProductsTest.texts(shown).toString(), ProductsTest.texts(shown).containsAll(List.of("Robot Lab", "Kids Corner", "Start-up Area")));
    shown = NavigationPagesTest.click(app, shown, "Kids Corner");
    assertTrue(ProductsTest.texts(shown).toString(), ProductsTest.texts(shown).contains("Kids Corner"));
    assertFalse(ProductsTest.texts(shown).contains("Where and when"));

    // links to ids that the update doesn't know are not handled; a known one opens its detail
    assertEquals(ActionHandler.ActionStatus.NOT_HANDLED,
        ActionHandler.instance.reactOnActionByKind("test", "productlink", "pr404").getStatus());
    assertEquals(ActionHandler.ActionStatus.NOT_HANDLED,
        ActionHandler.instance.reactOnActionByKind("test", "trademarklink", "tm404").getStatus());
    assertEquals(ActionHandler.ActionStatus.NOT_HANDLED,
        ActionHandler.instance.reactOnActionByKind("test", "customEntity", "ce404").getStatus());
    assertEquals(ActionHandler.ActionStatus.HANDLED_SUCCESS,
        ActionHandler.instance.reactOnActionByKind("test", "trademarklink", "tm_bolt").getStatus());
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(ProductsTest.texts(shown).toString(), ProductsTest.texts(shown).contains("Hand Saw"));

    // a list item's navigation target names the list's search text: its matches only, "No results" for none
    shown = ProductsTest.open(app, shown, "pt_saws");
    List<String> texts = ProductsTest.texts(shown);
    assertTrue(texts.toString(), texts.containsAll(List.of("Saw", "Hand Saw")));
    assertFalse(texts.toString(), texts.contains("Claw Hammer") || texts.contains("Cordless Drill"));
    shown = ProductsTest.open(app, shown, "pt_productsnone");
    assertTrue(ProductsTest.texts(shown).toString(), ProductsTest.texts(shown).containsAll(List.of("zebra", "No results")));
    shown = ProductsTest.open(app, shown, "pt_bolt");
    texts = ProductsTest.texts(shown);
    assertTrue(texts.toString(), texts.contains("BoltLine")); // the brand list shows no search bar (it offers no search)
    assertFalse(texts.toString(), texts.contains("AcmePro"));
  }

  /** The custom entities' list (all of them) as a category's list is built, without its category. */
  private static ActivityController<?> showList(Application app, ActivityController<?> shown) throws Exception {
    App.component.getUserStore().customEntitiesListPageItem().withTitle("Special areas").build().showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
