package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.TextView;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.data.UserProfile;
import java.io.File;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The profile settings against the match backend's stand-in: Max (max@example.com, token 268363) logs in, the
 * networking page's menu opens ProfileSettingsActivity with his profile (matching on: the developer setting matchActive,
 * AppConfig.loggedIn, shows the match section); name, matching off, a gallery photo and the position are saved to the
 * stand-in (profile PUT, logo upload); Log out (the deactivate dialog) logs the device out there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen lays out the detail's notes block
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileSettingsTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(ProfileSettingsTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    Launch.applySettings("matchActive=true");
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void profileEditedSavedThenLoggedOut() throws Exception {
    MatchLogin.loginMax();
    assertTrue(BackendHelper.INSTANCE.isLoggedIn());

    App.component.getUserStore().getPageItem("mt_network").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(Launch.clickMenuItem(shown.get(), "Profile settings"));
    shown = Launch.follow(app, shown);
    List<String> texts = texts();
    for (String t : new String[] {"max@example.com", "Max", "Moser", "Moser Consulting", "Buyer", "Selected: 2", "Matching on"})
      assertTrue(t + " in " + texts, texts.contains(t));

    type("input_first_name", "Maximilian");
    type("input_position_spinner", "Employee");
    click("match_profile_status"); // matching off
    assertTrue(texts().contains("Matching off"));
    ContentValues photo = new ContentValues();
    photo.put(MediaStore.Images.Media.DATA, new File(ProfileSettingsTest.class.getResource("/update/match/pf_photo.png").toURI()).getPath());
    app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
    click("img_match_logo");
    shown = Launch.follow(app, shown); // the PICK goes to the gallery app
    Launch.galleryPick(shown.get());
    assertTrue(Launch.clickMenuItem(shown.get(), "Save"));
    for (int i = 0; i < 10 && !shown.get().isFinishing(); i++) Launch.settle();
    assertTrue("saved, the screen closes", shown.get().isFinishing());
    UserProfile saved = App.component.getMessenger().loadProfile();
    assertEquals("Maximilian", saved.getFirstName());
    assertEquals("Employee", saved.getPosition());
    assertFalse(saved.getMatchActivated());
    assertTrue(saved.getLogoUrl(), saved.getLogoUrl().contains("rest/logos/"));

    shown = Launch.follow(app, shown);
    assertTrue(Launch.clickMenuItem(shown.get(), "Profile settings"));
    shown = Launch.follow(app, shown);
    assertTrue(texts().contains("Maximilian"));
    android.view.View header = Launch.find(shown.get().getWindow().getDecorView(), "favorites_sync_time"); // the sync header (showDebugInfo)
    while (!header.isClickable()) header = (android.view.View) header.getParent();
    header.performClick(); // sync now
    for (int i = 0; i < 10 && texts().stream().noneMatch(t -> t.startsWith("Last synchronised")); i++) Launch.settle();
    assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.startsWith("Last synchronised")));
    click("logout_button");
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 10 && BackendHelper.INSTANCE.isLoggedIn(); i++) Launch.settle();
    assertFalse("logged out on the stand-in", BackendHelper.INSTANCE.isLoggedIn());

    // That sync brought Max's changes from another device (the stand-in's match/sync.json): Bolt Robotics a favourite
    // with a note; its change of the kind "stand", which the app doesn't know, is skipped
    assertTrue(ShadowLog.getLogsForTag("r").stream().anyMatch(l -> l.msg.equals("unknown favorite kind: stand")));
    open("fv_exhibitors");
    assertTrue(texts().toString(), texts().contains("Bolt Robotics"));
    open("fv_notes");
    android.view.View row = Launch.find(shown.get().getWindow().getDecorView(), "Bolt Robotics");
    while (!row.isClickable()) row = (android.view.View) row.getParent();
    row.performClick(); // its detail
    Launch.settle();
    assertTrue(texts().toString(), texts().contains("Ask Bolt about the welding cell demo"));
  }

  private void open(String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
  }

  private void type(String id, String text) throws Exception {
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), id)).setText(text);
    Launch.settle();
  }

  private void click(String id) throws Exception {
    Launch.find(shown.get().getWindow().getDecorView(), id).performClick();
    Launch.settle();
  }

  private List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
