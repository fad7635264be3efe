package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.activity.GeneratedTopicConfigActivity;
import app.melnorio.MelnoRioParser;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import de.elmenex.daltara12.BrandingDashboardActivity_;
import de.elmenex.messeapp.core.activities.CoreMainActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The rules of the topic switch: a topic that the data doesn't mark accessible doesn't switch; a store topic opens the store, one without a link nothing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopicSwitcherRulesTest {
  private FolderServer[] servers;

  @Before
  public void pointTheAppAtThisMachine() throws Exception {
    servers = Launch.serve(new File(TopicSwitcherRulesTest.class.getResource("/update").toURI()));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Daltara 2041 comes without "accessible": its button is disabled, and a tap on it switches nothing and opens nothing. */
  @Test
  public void topicNotMarkedAccessibleDoesNotSwitch() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> details = openTopic(app, "Daltara 2041");
    TextView action = details.get().findViewById(R.id.topic_action_button);
    assertFalse(action.isEnabled());
    assertEquals(app.getString(R.string.topic_action_unavailable), action.getText().toString());

    tap(action);
    assertNull(App.component.appSettings().getCurrentStorageConfig());
    assertNull(CoreUtils.getPreferences().getString("currentTopicId", null));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /** A store topic opens its store page (its app isn't installed); one without a store link can't be opened. */
  @Test
  public void storeTopicOpensTheStoreAndOneWithoutLinkNothing() throws Exception {
    Application app = Launch.startApp();
    ActivityController<?> details = openTopic(app, "Daltara Go");
    assertEquals(app.getString(R.string.topic_status_store), ((TextView) details.get().findViewById(R.id.topic_status_text)).getText().toString());
    tap(details.get().findViewById(R.id.topic_action_button));
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=de.elmenex.daltarago", store.getDataString());
    assertNull(App.component.appSettings().getCurrentStorageConfig());

    details.get().finish(); // back to the list
    details = openTopic(app, Launch.follow(app, details), "Daltara XL");
    assertFalse(details.get().findViewById(R.id.topic_action_button).isEnabled());
  }

  /** The dashboard's "Fair editions" tile (the navigation entry "topics"), its list (which starts the topics update), then the topic's page. */
  private static ActivityController<?> openTopic(Application app, String title) throws Exception {
    try (Realm realm = Realm.getInstance(App.component.getRealmConfig())) {
      assertTrue(new MelnoRioParser(realm).updateNavigation(true, false));
    }
    App.component.getUserStore().registerPageItems(); // as after the first start's update
    ActivityController<?> dashboard = Robolectric.buildActivity(BrandingDashboardActivity_.class).setup();
    Launch.settle();
    View tile = Launch.find(dashboard.get().getWindow().getDecorView(), "Fair editions");
    while (!tile.isClickable()) tile = (View) tile.getParent();
    tile.performClick();
    Launch.settle();
    ActivityController<?> list = Launch.follow(app, dashboard);
    assertTrue(list.get() instanceof CoreMainActivity_);
    return openTopic(app, list, title);
  }

  private static ActivityController<?> openTopic(Application app, ActivityController<?> list, String title) throws Exception {
    View item = null;
    for (int i = 0; i < 20 && (item = Launch.find(list.get().getWindow().getDecorView(), title)) == null; i++) Launch.settle();
    while (!item.isClickable()) item = (View) item.getParent();
    item.performClick();
    Launch.settle();
    ActivityController<?> details = Launch.follow(app, list);
    assertTrue(details.get() instanceof GeneratedTopicConfigActivity);
    return details;
  }

  /** A finger's tap, which a disabled view doesn't take. */
  private static void tap(View view) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
