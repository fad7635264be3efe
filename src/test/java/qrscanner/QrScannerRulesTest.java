package qrscanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app2.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import start.Launch;

/** What the scanner does with codes of no known action, bar codes and favourites codes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QrScannerRulesTest extends QrScannerPage {
  /** Only QR codes are read (a bar code gives nothing); a code of no known action goes to the match backend, which
   *  (no app device here) gives the code's error; a favourites code imports the favourites file into the topic
   *  (its unknown kind skipped), and its OK leaves the scanner. */
  @Test
  public void unknownCodesAndFavouritesCodes() throws Exception {
    scan(picture("qr_barcode.png"));
    assertTrue(texts().toString(), texts().contains("Scan a code"));
    assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

    scan(picture("qr_unknown.png")); // DALTARA-4711
    assertTrue(dialogTexts().toString(), dialog("This code is not known."));
    ok();
    scan("actionType=teleport&actionParam=ex1"); // an unknown kind: the backend too
    assertTrue(dialogTexts().toString(), dialog("This code is not known."));
    ok();

    String topic = App.component.appSettings().getCurrentStorageConfig().getTopicId();
    scan("https://fair.example/qr?favoritesUrl=${server}/qr_favorites.json&topic=" + topic);
    assertTrue(dialogTexts().toString(), dialog("Import finished") && dialogTexts().contains("The favorites were imported."));
    ok();
    shown = Launch.follow(app, shown);
    assertFalse(texts().toString(), texts().contains("Scan a code"));
    shown = open(shown, "fv_exhibitors");
    assertTrue(texts().toString(), texts().contains("Bolt Robotics") && !texts().contains("Acme Tools"));
  }
}
