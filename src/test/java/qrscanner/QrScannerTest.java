package qrscanner;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import start.Launch;

/** The QR scanner page (QRCODE_SCANNER_ITEM qr_scanner) reads a code and runs its action; the scanner and own code tabs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QrScannerTest extends QrScannerPage {
  /** A code's actionType/actionParam (a URL's query, or anywhere in a text) runs its action: the exhibitor's detail. The tabs page
   *  (PROVIDED_ITEM qr_codes, QrTabsFragment) has the scanner and the own code, which a user without a match login doesn't have. */
  @Test
  public void aCodesActionOpensItsPage() throws Exception {
    scan(picture("qr_acme.png")); // https://fair.example/qr?actionType=organizationlink&actionParam=ex1
    assertTrue(texts().toString(), texts().contains("Acme Tools") && texts().contains("Contact"));

    shown.get().onBackPressed();
    Launch.settle();
    shown = Launch.follow(app, shown);
    scan("Bolt stand: actionType=organizationlink&actionParam=ex2");
    assertTrue(texts().toString(), texts().contains("Bolt Robotics"));

    shown = open(shown, "qr_codes");
    shown = shell.NavigationPagesTest.click(app, shown, "My QR code");
    assertTrue(texts().toString(), texts().contains("QR scanner") && texts().contains("You have no QR code yet."));
  }
}
