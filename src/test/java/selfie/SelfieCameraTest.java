package selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import app2.App;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.selfiecam.PreviewActivity_;
import de.elmenex.messeapp.core.selfiecam.SelfieCameraActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import shell.NavigationPagesTest;
import start.DeviceCamera;
import start.Launch;

/** The selfie camera (SELFIECAM_ITEM sc_camera) on the device's camera, its overlays from the update's files, the photo merged and shared. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieCameraTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** The camera shows a button per overlay preview of the update's files (three); the flash goes from auto to on (kept);
   *  a photo with the first overlay is saved (the overlay merged over the camera's picture), Instagram isn't on the device,
   *  and "Share" hands the saved photo to any app. The third preview has no overlay file (a preview pairs with the overlay
   *  at its place): its photo stays the camera's picture; with Instagram installed the share goes to it. The gallery's
   *  newest picture, picked and done, is saved again. (One first start a JVM: one test.) */
  @Test
  public void photosWithAndWithoutOverlaySharedAndGalleryPick() throws Exception {
    servers = Launch.serve(new File(SelfieCameraTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    App.component.getUserStore().getPageItem("sc_camera").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(shown.get().toString(), shown.get() instanceof SelfieCameraActivity_);
    assertEquals(3, overlays(shown).getChildCount());
    shown = NavigationPagesTest.click(app, shown, "button_switch_flash");
    assertEquals(1, CoreUtils.getPreferences().getInt("SelfieTime.LastFlashMode", 0));

    shown = NavigationPagesTest.click(app, shown, "button_capture");
    assertTrue(shown.get().toString(), shown.get() instanceof PreviewActivity_);
    Bitmap photo = newestPhoto(1);
    assertEquals(240, photo.getWidth()); // the picture's square
    assertTrue("an overlay: the frame's red edge or the disc's green middle",
        near(photo.getPixel(1, 1), Color.RED) || near(photo.getPixel(120, 120), Color.rgb(0, 200, 0)));
    shown = NavigationPagesTest.click(app, shown, "share_instagram");
    assertEquals("Instagram is not installed.", ShadowToast.getTextOfLatestToast());
    shown = NavigationPagesTest.click(app, shown, "share");
    Intent send = Launch.lastOutside.getParcelableExtra(Intent.EXTRA_INTENT); // the chooser's
    assertEquals(Intent.ACTION_SEND + " image/* null", send.getAction() + " " + send.getType() + " " + send.getPackage());
    assertEquals(app.getPackageName() + "." + app.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

    shown = NavigationPagesTest.click(app, shown, "button_done");
    overlays(shown).getChildAt(2).performClick();
    shown = NavigationPagesTest.click(app, shown, "button_capture");
    photo = newestPhoto(2);
    assertTrue(Integer.toHexString(photo.getPixel(1, 1)), near(photo.getPixel(1, 1), DeviceCamera.PICTURE_COLOR)
        && near(photo.getPixel(120, 120), DeviceCamera.PICTURE_COLOR));
    PackageInfo instagram = new PackageInfo();
    instagram.packageName = "com.instagram.android";
    instagram.applicationInfo = new android.content.pm.ApplicationInfo();
    instagram.applicationInfo.packageName = instagram.packageName;
    instagram.applicationInfo.enabled = true;
    shadowOf(app.getPackageManager()).installPackage(instagram);
    shown = NavigationPagesTest.click(app, shown, "share_instagram");
    assertEquals("com.instagram.android", ((Intent) Launch.lastOutside.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

    shown = NavigationPagesTest.click(app, shown, "button_done");
    overlays(shown).getChildAt(0).performClick(); // a preview with an overlay file
    shown = NavigationPagesTest.click(app, shown, "button_gallery1");
    assertEquals(Intent.ACTION_PICK, Launch.lastOutside.getAction());
    Launch.galleryPick(shown.get());
    shown = NavigationPagesTest.click(app, shown, "button_done");
    assertTrue(shown.get().toString(), shown.get() instanceof PreviewActivity_);
    newestPhoto(3);

    shown = NavigationPagesTest.click(app, shown, "button_done"); // back on the gallery's photo
    overlays(shown).getChildAt(2).performClick(); // the preview without an overlay file: the gallery's photo alone
    Launch.galleryPick(shown.get());
    shown = NavigationPagesTest.click(app, shown, "button_done");
    assertTrue(shown.get().toString(), shown.get() instanceof PreviewActivity_);
    newestPhoto(4);
  }

  private static ViewGroup overlays(ActivityController<?> shown) {
    assertTrue(shown.get().toString(), shown.get() instanceof SelfieCameraActivity_);
    return shown.get().findViewById(app2.R.id.camera_overlays);
  }

  /** The newest of the saved photos, which are that many. */
  private static Bitmap newestPhoto(int count) {
    File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SelfieCam").listFiles();
    assertEquals(Arrays.toString(files), count, files == null ? 0 : files.length);
    Arrays.sort(files);
    return BitmapFactory.decodeFile(files[count - 1].getPath());
  }

  private static boolean near(int pixel, int color) {
    return Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
  }
}
