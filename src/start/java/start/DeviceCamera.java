package start;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import java.io.ByteArrayOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's camera (the host's part): Robolectric's ShadowCamera, whose takePicture hands the JPEG callback an
 * empty array; a device's camera hands it a picture: here a plain sky-blue 320x240 JPEG. {@link #install} gives the
 * device a back and a front camera (Robolectric's parameters: flash auto, on, off) and mounted storage.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
  public static final int PICTURE_COLOR = Color.rgb(135, 206, 235);

  @RealObject private Camera camera;

  @Override
  @Implementation
  protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    super.takePicture(shutter, raw, null);
    if (jpeg == null) return;
    Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    picture.eraseColor(PICTURE_COLOR);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
    jpeg.onPictureTaken(out.toByteArray(), camera);
  }

  /** The device's cameras and storage, as the launcher's device has them. */
  public static void install() {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    front.orientation = back.orientation = 90;
    ShadowCamera.addCameraInfo(0, back);
    ShadowCamera.addCameraInfo(1, front);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // the public folders (Pictures) below the storage's root, as on a device; Robolectric keeps them in a folder of their own
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
  }
}
