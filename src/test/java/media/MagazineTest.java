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

/** The magazine page that the page manager registers shows the editions of the backend's pdfs/en/editionDescriptions.json;
 *  an edition's tap downloads its package (pdfs/en/mg_2026_1.zip), the next opens its detail with its articles, an article the pager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MagazineTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The newest edition in the header with its main topic, the other in the grid; the other's package is missing on the server:
   *  its tap says the download failed. The newest's first tap installs its package, the second opens the edition's detail with
   *  the package's articles, an article's tap the article pager at that article's page of the package. */
  @Test
  public void magazinePageShowsTheEditionsAndAnEditionsArticles() throws Exception {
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

    android.view.View older = grid.getChildAt(0); // the grid takes a tap on a row (MagazineTouchInterceptor)
    float x = older.getLeft() + older.getWidth() / 2f, y = older.getTop() + older.getHeight() / 2f;
    long now = android.os.SystemClock.uptimeMillis();
    grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    Launch.settle();
    assertEquals(app.getString(app2.R.string.downloadFailed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    shown = NavigationPagesTest.click(app, shown, "most_recent_edition");
    shown = NavigationPagesTest.click(app, shown, "most_recent_edition");
    assertTrue(shown.get().toString(), shown.get() instanceof app.ui.editions.EditionDetailActivity);
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Fair Magazine 1/2026") && texts.contains("Cobots share the bench") && texts.contains("Cordless tools come of age"));
    shown = NavigationPagesTest.click(app, shown, "Cordless tools come of age");
    assertTrue(shown.get().toString(), shown.get() instanceof app.ui.editions.ArticlePagerActivity);
    android.webkit.WebView page = (android.webkit.WebView) Launch.shown(shown.get().getWindow().getDecorView(), android.webkit.WebView.class);
    assertTrue(page.getUrl(), page.getUrl().endsWith("/mg_2026_1/ar_tools.html?read=true&fav=false"));
  }
}
