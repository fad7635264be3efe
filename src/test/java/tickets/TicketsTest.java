package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import app.ticket.Ticket;
import app.ticket.TicketOption;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import java.io.File;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;
import start.QrScan;

/**
 * My QR code, the ticket wallet and the ticket guard's unlock against the match backend's stand-in on the
 * sample data's match/tickets.json: Max's QR ticket mt_t1 with a COVID_19_3G guard (code mt-guard-1) and the PDF
 * ticket mt_t2 whose MASKS guard is no type the app knows. One test: a second start after a match login in the same
 * JVM doesn't reach the dashboard. Native graphics: the picked picture's pixels are decoded for its QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TicketsTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(TicketsTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  @Test
  public void ownQrCodeOpensTheWalletWhoseQrTicketsGuardUnlocksWithItsCode() throws Exception {
    MatchLogin.loginMax();

    // The QR tabs' "My QR code": the profile's code, its name and the link to the wallet
    App.component.getUserStore().getPageItem("qr_codes").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    shown = NavigationPagesTest.click(app, shown, "My QR code");
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("Max Moser", "Buyer, Moser Consulting", "Show my tickets")));

    // The wallet lists Max's ticket and the one that names no one, from the stand-in (TicketSync)
    shown = NavigationPagesTest.click(app, shown, "Show my tickets");
    for (int i = 0; i < 10 && !Launch.texts(shown.get().getWindow().getDecorView()).contains("Season ticket"); i++) Launch.settle();
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("Day ticket", "Valid on Apr 26", "Season ticket", "Valid all season")));
    try (Realm realm = App.component.getEvents()) {
      assertEquals(2, realm.where(Ticket.class).count());
      assertEquals("the MASKS guard is skipped", 1, realm.where(TicketOption.class).count());
    }
    for (int i = 0; i < 10 && !new File(CoreUtils.getFilesDirPath(), "ticket_mt_t2.pdf").exists(); i++) Launch.settle();
    assertTrue("the PDF ticket's file", new File(CoreUtils.getFilesDirPath(), "ticket_mt_t2.pdf").exists());

    // the QR ticket's detail (TicketDetailPageItem): its holder and its guard, still to unlock
    shown = NavigationPagesTest.click(app, shown, "Day ticket");
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("Max Moser", "Day ticket", "Valid on Apr 26", "3G proof needed")));

    // Its guard's unlock (SyviRiaPage); the picked-image method (SyviRiaUnlockMethodFragment): a photo with no QR code is
    // refused, a picture's QR code is read and sent (here another code: the stand-in refuses it)
    shown = NavigationPagesTest.click(app, shown, "ticket_guard_unlock_button");
    for (String[] picture : new String[][] {{"match/pf_photo.png", "No QR code was found."}, {"qr/qr_unknown.png", "This code does not unlock the ticket."}}) {
      shown = pickPicture(shown, picture[0]);
      assertTrue(dialogTexts().toString(), dialog(picture[1]));
      Launch.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dismiss").performClick();
      Launch.settle();
    }
    // the scanner method (SyviRiaScannerScreen): a wrong code is refused, the guard's code unlocks
    shown = NavigationPagesTest.click(app, shown, "unlock_method_action");
    QrScan.scan(shown.get(), "wrong-code");
    shown = Launch.follow(app, shown);
    assertTrue(dialogTexts().toString(), dialog("This code does not unlock the ticket."));
    Launch.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick(); // its dismiss button, which resumes the scanner
    Launch.settle();
    QrScan.scan(shown.get(), "mt-guard-1");
    shown = Launch.follow(app, shown);
    assertTrue(dialogTexts().toString(), dialog("Your ticket is unlocked."));
  }

  /** The device's gallery holds that sample picture as its newest; the method's button asks for an image, the gallery returns it. */
  private ActivityController<?> pickPicture(ActivityController<?> shown, String name) throws Exception {
    ContentValues photo = new ContentValues();
    photo.put(MediaStore.Images.Media.DATA, new File(TicketsTest.class.getResource("/update/" + name).toURI()).getPath());
    app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
    shown = NavigationPagesTest.click(app, shown, "Choose a picture");
    Launch.galleryPick(shown.get());
    return Launch.follow(app, shown);
  }

  private static boolean dialog(String text) throws InterruptedException {
    for (int i = 0; i < 10 && !dialogTexts().contains(text); i++) Launch.settle();
    return dialogTexts().contains(text);
  }

  private static List<String> dialogTexts() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? Launch.texts(dialog.getWindow().getDecorView()) : List.of();
  }
}
