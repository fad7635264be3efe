package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;

/** A news row opens its detail, a row with a link and no text its article's web page; the Twitter page's intent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen shows every section
public class NewsDetailTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void newsRowsOpenTheirDetailOrArticleAndTwitterItsIntent() throws Exception {
    servers = Launch.serve(new File(NewsDetailTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NewsListTest.open(app, NavigationPagesTest.updatedDashboard(app), "menu_allnews");

    // The item with a text: its detail's title, text, gallery, links and exhibitor.
    shown = NavigationPagesTest.click(app, shown, "https://fair.example/news/robots");
    List<String> texts = NewsListTest.texts(shown);
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Robot arm on stage", "Gallery", "Links", "Robot programme",
        "Bolt Robotics", "Live in Hall 2\nBolt Robotics shows its newest welding arm twice a day.")));

    // The item with a link and no text: the web page (RssNewsPageItem's NewsWebFragment) shows the article's URL.
    shown = NewsListTest.open(app, shown, "menu_allnews");
    shown = NavigationPagesTest.click(app, shown, "https://fair.example/news/doors");
    WebView web = (WebView) Launch.shown(shown.get().getWindow().getDecorView(), WebView.class);
    assertEquals("https://fair.example/news/doors", shadowOf(web).getLastLoadedUrl());

    // The branding's Twitter page (the navigation's "twitter" entry): confirmed, the hashtag's web page; with the Twitter app, an account in the app.
    App.component.getUserStore().getPageItem("twitter").showCurrentPage();
    assertEquals("http://twitter.com/hashtag/daltara", confirmed(app).getData().toString());
    PackageInfo twitter = new PackageInfo();
    twitter.packageName = "com.twitter.android";
    shadowOf(app.getPackageManager()).installPackage(twitter);
    App.component.getUserStore().twitterPageItem().hashOrAccount("@daltara").build().showCurrentPage();
    assertEquals("twitter://user?screen_name=daltara", confirmed(app).getData().toString());
  }

  /** The intent that the confirmation dialog's OK starts. */
  static android.content.Intent confirmed(Application app) throws Exception {
    Launch.settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    Launch.find(dialog.getWindow().getDecorView(), "button1").performClick();
    Launch.settle();
    return shadowOf(app).getNextStartedActivity();
  }
}
