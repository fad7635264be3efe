package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import javax.imageio.ImageIO;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera in front of a code (README, `scan:`): the shown scanner view's camera (Robolectric's
 * shadow) delivers one preview frame that shows the code, as a camera pointed at a printed code does; the
 * scanner library decodes the frame itself. The code is a picture file (PNG), or a text that names no file,
 * printed as a QR code, where "${server}/" stands for the content backend stand-in's URL (its port is
 * chosen at start).
 */
public final class QrScan {
  private QrScan() {}

  public static void scan(Activity activity, String code) throws Exception {
    BarcodeScannerView scanner = (BarcodeScannerView) Launch.shown(activity.getWindow().getDecorView(), BarcodeScannerView.class);
    if (scanner == null) throw new IllegalArgumentException("-Dclick=scan:" + code + ": no scanner on screen");
    if (Camera.getNumberOfCameras() == 0) { // the device's back camera, mounted as a phone's is
      Camera.CameraInfo back = new Camera.CameraInfo();
      back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
      back.orientation = 90;
      ShadowCamera.addCameraInfo(0, back);
    }
    Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
    wrapper.setAccessible(true);
    Camera camera = ((CameraWrapper) wrapper.get(scanner)).mCamera;
    if (!shadowOf(camera).isPreviewing()) { // the device has made the preview's surface: the scanner starts its preview
      SurfaceView preview = (SurfaceView) Launch.shown(scanner, SurfaceView.class);
      for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
        callback.surfaceCreated(preview.getHolder());
      }
      ((CameraPreview) preview).showCameraPreview(); // what its surfaceChanged does once the surface is there (Robolectric's holder has no Surface)
    }
    System.out.println("[start] scan " + code);
    shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), code));
    Launch.settle();
  }

  /** An NV21 preview frame of that size: white, the code's picture in its middle (half its short side, inside the scanner's frame). */
  static byte[] frame(Camera.Size size, String code) throws Exception {
    int width = size.width, height = size.height;
    byte[] frame = new byte[width * height * 3 / 2];
    java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
    java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
    File file = new File(code);
    BufferedImage image = null;
    BitMatrix matrix = null;
    if (file.isFile()) image = ImageIO.read(file);
    else matrix = new QRCodeWriter().encode(code.replace("${server}/", System.getProperty("dev.server", "")), BarcodeFormat.QR_CODE, 0, 0);
    int codeWidth = image != null ? image.getWidth() : matrix.getWidth(), codeHeight = image != null ? image.getHeight() : matrix.getHeight();
    int side = Math.min(width, height) / 2, left = (width - side) / 2, top = (height - side) / 2;
    for (int y = 0; y < side; y++) {
      for (int x = 0; x < side; x++) {
        int cx = x * codeWidth / side, cy = y * codeHeight / side;
        int luminance;
        if (image != null) {
          int rgb = image.getRGB(cx, cy);
          luminance = ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
        } else {
          luminance = matrix.get(cx, cy) ? 0 : 255;
        }
        frame[(top + y) * width + left + x] = (byte) luminance;
      }
    }
    return frame;
  }
}
