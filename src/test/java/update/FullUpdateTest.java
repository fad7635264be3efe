package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.customentity.CustomEntity;
import app.data2.Hall;
import app.data2.Stand;
import app.event.data.Event;
import app.exhibitor.Exhibitor;
import app.navigation.NavigationItem;
import app.persistence.Person;
import app.persistence.PersonFunction;
import app.product.Product;
import app.sponsor.Sponsor;
import app.trademark.Trademark;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import news.NewsItem;
import java.io.File;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The app's full data update, as the dashboard starts it, against the content servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FullUpdateTest {
  private FolderServer[] servers;

  /** The stand-ins serve src/test/resources/update/backend and storage; the app is made after. */
  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(FullUpdateTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
  }

  /** Statics outlive the app under Robolectric: the next test's app starts as a first install. */
  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * One app per test, but statics (EventBus, CoreUtils' context) outlive it under Robolectric, so
   * both updates run in one test: the first fills Realm, the second finds every ETag unchanged.
   */
  @Test
  public void fullUpdateFillsRealmAndASecondOneDownloadsNothing() throws Exception {
    assertTrue(update().isSuccessful());
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      assertEquals("Exhibitors", realm.where(NavigationItem.class).equalTo("id", "exhibitors").findFirst().title);
      assertEquals("Acme Tools", realm.where(Exhibitor.class).findFirst().name);
      assertEquals("Opening", realm.where(Event.class).findFirst().title);
      assertEquals("Doors open", realm.where(NewsItem.class).findFirst().title);
      assertEquals("Hall 1", realm.where(Hall.class).findFirst().title);
      assertEquals("Hall 1", realm.where(Stand.class).equalTo("title", "A10").findFirst().hall.title);
      assertEquals("Claw Hammer", realm.where(Product.class).findFirst().name);
      assertEquals("Anna Schmidt", realm.where(Person.class).findFirst().getName());
      assertEquals("Acme Tools", realm.where(PersonFunction.class).findFirst().company);
      assertEquals("sponsor_acme.png", realm.where(Sponsor.class).findFirst().getImageInfo().path);
      assertEquals("AcmePro", realm.where(Trademark.class).findFirst().name);
      assertEquals("Start-up Area", realm.where(CustomEntity.class).findFirst().title);
    }
    // the app's own check (HEAD requests against the ETags that the update kept) finds nothing to load
    assertEquals(0, App.component.getNavigator().estimateDownloadSize().bytes);
    assertTrue(update().isSuccessful());
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      assertEquals(2, realm.where(Exhibitor.class).count());
    }
  }

  /** Starts the full update as the dashboard does and waits for its posted result. */
  private UpdateResult update() throws InterruptedException {
    return UpdateRun.of(App.component.getNavigator()::startFullUpdate);
  }
}
