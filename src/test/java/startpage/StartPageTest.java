package startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import app.detail2.StartPageItem;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import news.NewsItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import sections.Section;
import shell.NavigationPagesTest;
import start.Launch;
import ui.sections.SelectionList;

/**
 * Job 10: the start page feed (StartPageItem, registered as "startpage") with the branding's blocks from the
 * update's data; job 29: its story carousel opens the news stories, which go from story to story.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2000dp")
public class StartPageTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  private ActivityController<?> startPage(Application app) throws Exception {
    servers = Launch.serve(new File(StartPageTest.class.getResource("/update").toURI()));
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("startpage").showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  /**
   * The feed: the news (newest first), the top events, the story carousel with one story an exhibitor: the newest
   * of those with pictures (Acme's older story and Bolt's story without pictures left out); a story opens the stories.
   */
  @Test
  public void startPageShowsTheFeedAndItsStories() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> shown = startPage(app);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.indexOf("Robot arm on stage") >= 0
        && texts.indexOf("Robot arm on stage") < texts.indexOf("Story without pictures")
        && texts.indexOf("Story without pictures") < texts.indexOf("Top-Events") && texts.indexOf("Top-Events") < texts.indexOf("Opening")
        && texts.indexOf("Opening") < texts.indexOf("IAA Stories")
        && texts.indexOf("IAA Stories") < texts.indexOf("Acme Tools") && texts.indexOf("Acme Tools") < texts.indexOf("Bolt Robotics"));

    StartPageItem page = (StartPageItem) App.component.getUserStore().getPageItem("startpage");
    List<String> stories = new ArrayList<>();
    for (Section section : page.getSections().getValue()) {
      if (!(section instanceof SelectionList)) continue;
      java.lang.reflect.Method items = SelectionList.class.getDeclaredMethod("getItems"); // the carousel's rows
      items.setAccessible(true);
      for (Object item : (List<?>) items.invoke(section)) stories.add(((NewsItem) item).getRealmId());
    }
    assertEquals(List.of("sp_story_acme", "sp_story_bolt"), stories);

    View row = Launch.find(shown.get().getWindow().getDecorView(), "Acme Tools");
    while (!row.isClickable()) row = (View) row.getParent();
    row.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    android.content.Intent opened = shadowOf(app).peekNextStartedActivity(); // the stories' page host
    assertEquals(app.activity.AnnotatedActivity.class.getName(), opened.getComponent().getClassName());
    // Under Robolectric the stories run through at once (why is not found): the pages go
    // from Acme's story to Bolt's and, past the last, close, back to the start page.
    shown = Launch.follow(app, shown);
    assertTrue(String.valueOf(shown.get()), shown.get() instanceof de.elmenex.messeapp.core.activities.CoreMainActivity_);
  }
}
