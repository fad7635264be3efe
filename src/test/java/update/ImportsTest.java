/*
 * Runs the app's news and routing imports against a FolderServer on the imports/storage test
 * folder, which the app finds through the "environment" and "dev.storage" system properties. Each
 * test reads what the import wrote back out of Realm. Running an import a second time checks that
 * rows are replaced, not added. A storage path without the routing file checks that a failed
 * import reports false and stores nothing.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.badge.Category;
import app.badge.CategoryType;
import app.news.NewsParser;
import app.news.NewsSourceUpdater;
import app.route.Edge;
import app.route.Node;
import app.route.RoutingInfo;
import app.routing2.RoutingDataUpdater;
import app2.App;
import contentserver.FolderServer;
import io.realm.Realm;
import java.io.File;
import news.NewsItem;
import news.NewsSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The news and routing imports, through the app's parsers, from the S3 storage's stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImportsTest {
  private FolderServer storage;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    storage = new FolderServer(new File(ImportsTest.class.getResource("/imports/storage").toURI()));
    // The properties must be set before realm() builds the app's parts, so the app reads its
    // storage URL from this server.
    System.setProperty("environment", "dev");
    System.setProperty("dev.storage", storage.url());
  }

  @After
  public void stopServer() {
    storage.stop();
    // dev.storage is cleared so the next test's URL comes only from its own @Before.
    System.clearProperty("dev.storage");
  }

  /**
   * Each call installs the app's providers on the Robolectric application and then opens a Realm
   * instance from App.component's config.
   */
  private static Realm realm() throws Exception {
    Launch.installProviders(RuntimeEnvironment.getApplication());
    return Realm.getInstance(App.component.getRealmConfig());
  }

  @Test
  public void newsImportStoresTheSourcesAndTheNativeNews() throws Exception {
    Realm realm = realm();
    // The sources must be stored first: the NATIVE source read on the next line comes from this
    // update.
    assertTrue(new NewsSourceUpdater(realm).updateNewsSources(true));
    NewsSource nativeNews = realm.where(NewsSource.class).equalTo("typeName", "NATIVE").findFirst();
    assertEquals(NewsSource.Type2.RSS, realm.where(NewsSource.class).equalTo("realmId", "feed1").findFirst().getType());
    Category category = new Category(CategoryType.NEWS);
    category.setId("c1");
    // The category c1 is stored before the sync so that the item's category binding checked below
    // can resolve to it.
    realm.executeTransaction(r -> r.copyToRealmOrUpdate(category));
    assertTrue(new NewsParser(realm, nativeNews).syncNews(true));
    assertTrue(new NewsParser(realm(), nativeNews).syncNews(true)); // again: the items are replaced

    NewsItem opening = realm().where(NewsItem.class).equalTo("realmId", "n1").findFirst();
    assertEquals("Opening", opening.getTitle());
    assertEquals("Hall 1", opening.getSubtitle());
    assertEquals("top", opening.getTags().get(0).getRealmId());
    assertEquals("c1", opening.getCategoryBindings().get(0).getCategory().getCategoryId());
    assertEquals("nativeNews", opening.getSource().getRealmId());
    // Both syncs together leave two items, so the second sync did not append copies.
    assertEquals(2, realm().where(NewsItem.class).findAll().size());
  }

  @Test
  public void routingImportStoresNodesEdgesAndInfo() throws Exception {
    assertTrue(new RoutingDataUpdater(realm()).updateRouting(true));
    assertTrue(new RoutingDataUpdater(realm()).updateRouting(true)); // again: the rows are replaced

    Realm realm = realm();
    Node entrance = realm.where(Node.class).equalTo("realmId", "n1").findFirst();
    assertEquals("Entrance", entrance.getLabel());
    assertEquals(2, realm.where(Edge.class).findAll().size());
    // Two edges and two nodes after two runs: the second run did not double them.
    assertEquals(2, realm.where(Node.class).findAll().size());
    assertEquals("n2", realm.where(Edge.class).findFirst().getTarget().getRealmId());
    assertEquals("Town", realm.where(RoutingInfo.class).findFirst().getCity());
  }

  @Test
  public void missingRoutingFileFailsTheImport() throws Exception {
    // the storage without routing.json answers 404: no body, the updater reports the failure
    System.setProperty("dev.storage", storage.url() + "nothing/");
    assertFalse(new RoutingDataUpdater(realm()).updateRouting(true));
    // The failed import writes no nodes into Realm.
    assertEquals(0, realm().where(Node.class).findAll().size());
  }
}
