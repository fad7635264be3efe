package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.JavascriptBridge;
import de.elmenex.module.android.bannerengine.SplashActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import shell.NavigationPagesTest;
import start.Launch;

/** The navigation's info pages (INFO_ITEM): a downloaded HTML file or an asset in the WebView, its splash banner, the page's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InfoPagesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * ct_info shows the update's downloaded ct_visitors.html (after its splash sponsor), with the bridge
   * script beside it; the bridge's methods, called as the page's links call them, open what they name.
   */
  @Test
  public void infoPageShowsTheDownloadedFileAndItsLinksOpenWhatTheyName() throws Exception {
    servers = Launch.serve(new File(InfoPagesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);

    App.component.getUserStore().getPageItem("ct_info").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get().toString(), shown.get() instanceof SplashActivity); // the page's sponsor (place infopage_ct_info_SponsorSplashscreen)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    shown = Launch.follow(app, shown);
    assertTrue(texts(shown).toString(), texts(shown).contains("Visitor information"));
    // its screen view, under the file's name
    assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").stream().anyMatch(log -> log.msg.equals("infopage/ct_visitors_html")));
    WebView web = shown.get().findViewById(R.id.webView);
    assertEquals(CoreUtils.getFilesUrl() + "ct_visitors.html", shadowOf(web).getLastLoadedUrl());
    File html = new File(CoreUtils.getFilesDirPath(), "ct_visitors.html");
    assertTrue(Files.readString(html.toPath(), StandardCharsets.UTF_8).contains("navigateToExhibitor('ex1')"));
    String script = Files.readString(new File(html.getParentFile(), "nativeMethods.js").toPath(), StandardCharsets.UTF_8);
    assertTrue(script, script.contains("android.navigateToExhibitor(id, currentPage())"));

    // the page's links, as nativeMethods.js hands them to the bridge
    JavascriptBridge bridge = (JavascriptBridge) shadowOf(web).getJavascriptInterface("android");
    bridge.navigateToExhibitor("ex1", "ct_visitors.html");
    shown = settled(app, shown);
    assertTrue(texts(shown).toString(), texts(shown).contains("Acme Tools"));
    bridge.navigateToSolrarix("h2", "ct_visitors.html");
    shown = settled(app, shown);
    assertTrue(texts(shown).toString(), texts(shown).contains("Hall 2") && texts(shown).contains("Event content")); // the hall plan page
    bridge.openLocalPdf("house_rules.pdf", "ct_visitors.html"); // the app's assets/pdfs/
    Launch.settle();
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
    assertTrue(viewer.getDataString(), viewer.getDataString().endsWith("/house_rules.pdf"));
    bridge.openLocalPdf("lost.pdf", "ct_visitors.html");
    Launch.settle();
    assertEquals("File not found: lost.pdf", ShadowToast.getTextOfLatestToast());

    // an asset page (a file that the groups list at version 0, so the update downloads none) opens by its asset URI;
    // an item whose file the groups don't list makes no page
    App.component.getUserStore().getPageItem("ct_rules").showCurrentPage();
    shown = settled(app, shown);
    assertTrue(texts(shown).toString(), texts(shown).contains("House rules"));
    assertEquals("file:///android_asset/house_rules.html", shadowOf((WebView) shown.get().findViewById(R.id.webView)).getLastLoadedUrl());
    assertNull(App.component.getUserStore().getPageItem("ct_infogone"));
  }

  static ActivityController<?> settled(Application app, ActivityController<?> shown) throws Exception {
    Launch.settle();
    return Launch.follow(app, shown);
  }

  static List<String> texts(ActivityController<?> shown) {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
