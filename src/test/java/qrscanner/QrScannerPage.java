package qrscanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import shell.NavigationPagesTest;
import start.Launch;
import start.QrScan;

/**
 * The start of the QR scanner's tests, and their steps. The QR scanner (QRCODE_SCANNER_ITEM qr_scanner: QrCodeScannerScreen, ActionHandlerQrFragment). The camera
 * (Robolectric's shadow) shows the scanner view a frame with the code; the scanner library decodes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class QrScannerPage {
  FolderServer[] servers = new FolderServer[0];
  Application app;
  ActivityController<?> shown;

  @Before
  public void startOnTheScanner() throws Exception {
    File data = new File(QrScannerPage.class.getResource("/update").toURI());
    servers = Launch.serve(data);
    app = Launch.startApp();
    shown = open(NavigationPagesTest.updatedDashboard(app), "qr_scanner");
    assertTrue(texts().toString(), texts().contains("Scan a code"));
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  void scan(String code) throws Exception {
    QrScan.scan(shown.get(), code);
    shown = Launch.follow(app, shown);
  }

  static String picture(String name) throws Exception {
    return new File(QrScannerPage.class.getResource("/update/qr/" + name).toURI()).getPath();
  }

  ActivityController<?> open(ActivityController<?> from, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, from);
  }

  List<String> texts() {
    return Launch.texts(shown.get().getWindow().getDecorView());
  }

  /** Whether a dialog with that text shows, once the background work (the backend, the import) has had some seconds. */
  static boolean dialog(String text) throws InterruptedException {
    for (int i = 0; i < 10 && !dialogTexts().contains(text); i++) Launch.settle();
    return dialogTexts().contains(text);
  }

  /** The dialog's OK (its click reaches the listener through the main looper). */
  static void ok() throws InterruptedException {
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
    Launch.settle();
  }

  static List<String> dialogTexts() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? Launch.texts(dialog.getWindow().getDecorView()) : List.of();
  }
}
