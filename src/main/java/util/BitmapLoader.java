package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads image files into bitmaps and turns them upright by their EXIF orientation.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * A file URL or an absolute path is read as it is, a relative path from the app's files
     * directory. Returns null when the file is missing or no image.
     */
    public static Bitmap loadBitmap(Context context, String path, boolean autoOrient) {
        if (path == null) {
            return null;
        }
        // a file URL (file:///...) names its path
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return autoOrient && bitmap != null ? applyOrientation(bitmap, file.getPath()) : bitmap;
    }

    /**
     * Returns the bitmap itself when the file states no rotation or flip, or cannot be read;
     * otherwise a new bitmap.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
