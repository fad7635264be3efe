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
import org.robolectric.shadows.ShadowChoreographer;
import sections.Section;
import shell.NavigationPagesTest;
import start.Launch;
import ui.sections.SelectionList;

/**
 * The start page feed (StartPageItem, registered as "startpage") with the branding's blocks from the
 * update's data; its story carousel opens the news stories, which a tap takes from image to image and story to story.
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
   * of those with pictures (Acme's older story and Bolt's story without pictures left out); a story opens the stories
   * at Acme's, taps go on to Bolt's and, past the last, close them.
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
    // the Opening's Top-Events card shows its own start (May 4, 2026, 10:00)
    assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("May 4") && text.contains("10:00")));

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
    // A story's image shows 4 s (its progress animator). Frames wait for the clock as on a device: by default
    // Robolectric's Choreographer advances the clock a frame at a time and runs all stories through at once.
    ShadowChoreographer.setPaused(true);
    shown = Launch.follow(app, shown); // 1.5 s: Acme's story, its first image, its first link as the caption
    List<String> story = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(story.toString(), shown.get() instanceof app.activity.AnnotatedActivity
        && story.contains("Acme Tools") && story.contains("Acme's backstage tour") && !story.contains("Bolt Robotics"));
    tap(app, shown); // Acme's second image
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("Acme Tools"));
    tap(app, shown); // past Acme's last image: Bolt's story (no link)
    story = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(story.toString(), story.contains("Bolt Robotics") && !story.contains("Acme's backstage tour"));
    shown = tap(app, shown); // past the last story the stories close, back to the start page
    assertTrue(String.valueOf(shown.get()), shown.get() instanceof de.elmenex.messeapp.core.activities.CoreMainActivity_);
  }

  /** A finger's tap in the story's middle (its right two thirds go forward), then what shows. */
  private static ActivityController<?> tap(Application app, ActivityController<?> shown) throws Exception {
    Launch.tap(Launch.find(shown.get().getWindow().getDecorView(), "line"));
    Launch.settle();
    return Launch.follow(app, shown);
  }
}
