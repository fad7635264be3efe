package networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.match.BackendHelper;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The networking tabs of MATCHMAKING_ITEM mt_network and contacts.csv from the tabs' menu against the
 * match backend's stand-in: Max (logged in) shares interests with Kai and Eva (relevant), Lea and Otto asked him (requested).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the lists is laid out
public class MatchListsTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(MatchListsTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The four tabs from the stand-in (relevant rows, then the address book's part); the menu's export shares contacts.csv of the connections. */
  @Test
  public void tabsFromTheStandInAndContactsCsv() throws Exception {
    MatchLogin.loginMax();

    // the user's address book (the device's contacts app wrote one contact) and the permission to read it
    org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    for (String[] row : new String[][] {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Nina", "Kurz", null},
        {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Kurz GmbH", null, null},
        {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+49 89 7777", "2", "+49897777"}}) {
      ContentValues values = new ContentValues();
      values.put("contact_id", "7");
      values.put("mimetype", row[0]);
      values.put("data1", row[1]);
      values.put("data2", row[2]);
      values.put(row[0].endsWith("phone_v2") ? "data4" : "data3", row[3]);
      values.put("has_phone_number", 1);
      app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    App.component.getUserStore().getPageItem("mt_network").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> texts = texts();
    assertTrue(texts.toString(), texts.containsAll(List.of("Relevant", "Requested", "Chat", "Connected", "Jan Koch", "Sara Wolf"))); // Jan and Sara (chats.json): chat and connected
    assertEquals(texts.toString(), "2", texts.get(texts.indexOf("Requested") + 1)); // Lea's and Otto's requests, unviewed
    // relevant Kai and Eva, then the address book's Nina; requested Lea and Otto: each row's icon shows its placeholder,
    // its title the name; connected Jan and Sara
    assertEquals(texts.toString(), 7, Collections.frequency(texts, "#"));
    assertTrue(texts.toString(), !texts.contains("No contacts from your address book found"));

    // Jan and Sara connected, then Lea accepted: contacts.csv lists her
    BackendHelper.INSTANCE.acceptConnection("mt_lea");
    for (int i = 0; i < 5; i++) Launch.settle();
    assertTrue(Launch.clickMenuItem(shown.get(), "Export contacts"));
    for (int i = 0; i < 10 && Launch.lastOutside == null; i++) Launch.settle();
    shown = Launch.follow(app, shown);
    Intent chooser = Launch.lastOutside;
    assertNotNull(chooser);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri csv = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(csv.toString(), csv.toString().startsWith("content://de.elmenex.daltara12.de.elmenex.daltara12.provider/") && csv.toString().endsWith("contacts.csv"));
    try (InputStream in = app.getContentResolver().openInputStream(csv)) {
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(text, text.startsWith("firstName,lastName,company,position,email,phone,mobile\n")
          && text.contains("\"Lea\",\"Stein\",\"Acme Tools\",\"Sales\",\"lea@acme.example\",\"+49 30 1234\",\"\"\n") && text.contains("\"Jan\",\"Koch\""));
    }
  }

  private List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }
}
