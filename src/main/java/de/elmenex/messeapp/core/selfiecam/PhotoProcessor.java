/*
 * Combines a photo with an overlay bitmap and writes the result as a JPEG into a pictures
 * subfolder of public external storage, then registers it with MediaStore. All state is static: a
 * caller picks a source with setJpegSource (JPEG bytes, optionally mirrored) or setPreviewSource
 * (a picture path plus a preview bitmap), then saveInBackground runs SaveImageTask. That task
 * decodes the overlay from sourceFile, composes through processPicture, publishes the composed
 * bitmap as progress and saves it. reset clears the state between uses, and savedFile blocks a
 * second save until then.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import app2.App;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import util.BitmapLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class combines the camera picture with an overlay image and saves the result as new image file.
 * 
 * The camera picture is either taken from the JPEG data of takePicture(), or loaded from a picture file.
 */
public class PhotoProcessor {
	
	private static final String							LOG_TAG = "b";
	
	private static final SimpleDateFormat				FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
	
	/**
	 * Values above 0 mirror the JPEG path horizontally; setPreviewSource sets -1.
	 */
	private static int									mirrorCamera;
	/**
	 * Selects which source processPicture composes; it is not cleared by reset.
	 */
	private static boolean								usingJpegData;
	private static byte[]								jpegData;
	/**
	 * Drawn on in place by composePreviewImage and returned as the image to display.
	 */
	private static Bitmap								previewBitmap;
	private static String								picturePath;
	/**
	 * Decoded in SaveImageTask as the overlay, not as the photo.
	 */
	private static File									sourceFile;
	/**
	 * Full-size composed image that saveImage writes; cleared after each save attempt.
	 */
	private static Bitmap								resultBitmap;
	private static File									savedFile;					// this will be != null after saving until reset() is called
	
	private static PhotoCallback						listener;
	
	
	/**
	 * onProgress receives the composed bitmap on the UI thread before saving; onSaved receives the
	 * written file or null.
	 */
	interface PhotoCallback {
		
		void						onProgress				(Bitmap bitmap);
		void						onSaved					(File file);
	}
	
	private static void addImageToGallery(File file, Context context) {
		
		// Registers the file path with JPEG MIME type so gallery apps list it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	/** PhotoProcessor holds static state. Call this between usages. */
	static synchronized void reset() {
		
		jpegData			= null;
		previewBitmap		= null;
		picturePath			= null;
		
		// Frees the pixel memory of a result that was composed but never saved.
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		resultBitmap = null;
		
		listener				= null;
		sourceFile				= null;
		savedFile				= null;
	}
	
	/**
	 * Reads the EXIF orientation (0 if unreadable), decodes a mutable bitmap and crops it to a
	 * square from the top-left corner. It then rotates by the EXIF degrees, mirrors when
	 * mirrorCamera > 0, and stretches the overlay over the whole square. Example: a 3000x4000
	 * decode is cropped to 3000x3000 at (0,0), then ROTATE_90 turns it by 90 degrees.
	 */
	private static Bitmap composeJpegImage(Bitmap overlay) {
		
		ExifInterface exif = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Mutable decoding lets the Canvas draw into the decoded bitmap when it is already square
		// and untransformed.
		options.inMutable = true;
		Bitmap bitmap;
		
		try { exif = new ExifInterface(new ByteArrayInputStream(jpegData)); }
		catch (IOException e) { e.printStackTrace(); }
		final int orientation = (exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0): 0);
		Log.d(LOG_TAG, "Picture taken with orientation: " + orientation);
		
		bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
		
		Log.d(LOG_TAG, "Crop: " + bitmap.getWidth() + " " + bitmap.getHeight());
		
		final int smallestSquare = (bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight());
		if (bitmap.getWidth() != bitmap.getHeight()) { bitmap = Bitmap.createBitmap(bitmap, 0, 0, smallestSquare, smallestSquare); }
		
		final Matrix matrix = new Matrix();
		matrix.setRotate(exifToDegrees(orientation));
		// The flip is post-concatenated, so it applies to the rotated image.
		if (mirrorCamera > 0) { matrix.postScale(-1, 1); }
		
		// With 0 degrees and no mirroring the matrix is identity and no copy is made.
		if (!matrix.isIdentity()) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		}
		
		// Release the JPEG data, it's not needed afterwards anymore.
		jpegData = null;
		
		final Canvas canvas = new Canvas(bitmap);
		
		if (overlay != null) { canvas.drawBitmap(overlay, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null); }
		
		resultBitmap = bitmap;
		return bitmap;
	}
	
	/**
	 * Draws the overlay into two bitmaps: the full-resolution image from picturePath, kept as
	 * resultBitmap for saving, and previewBitmap, which is returned for display.
	 */
	private static Bitmap composePreviewImage(Bitmap overlay) {
		
		final Bitmap bitmap = loadPreviewBitmap();
		final Canvas canvas = new Canvas(bitmap);
		final Canvas previewCanvas = new Canvas(previewBitmap);
		
		if (overlay != null) {
			canvas.drawBitmap(overlay, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
			previewCanvas.drawBitmap(overlay, null, new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()), null);
		}
		
		resultBitmap = bitmap;
		return previewBitmap;
	}
	
	/**
	 * Returns null when the selected source has no data. It shares the class lock with reset and
	 * saveImage, so state is not cleared while composing.
	 */
	private static synchronized Bitmap processPicture(Bitmap overlay) {
		
		if (usingJpegData && jpegData != null) {
			return composeJpegImage(overlay);
		} else if (!usingJpegData && picturePath != null) {
			return composePreviewImage(overlay);
		} else {
			Log.e(LOG_TAG, "Error: No picture data set");
			return null;
		}
	}
	
	static File getSavedFile() { return savedFile; }
	
	/**
	 * Throws IOException when external storage is not mounted or the folder cannot be created. The
	 * name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg.
	 */
	private static File createImageFile() throws IOException {
		
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) { throw new IOException("Unable to access external storage."); }
		
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CoreUtils.getString(R.string.picturesFolderName));
		
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				throw new IOException("Failed to create directory: " + mediaStorageDir);
			}
		}
		
		// Create a media file name
		String timeStamp = FILE_DATE_FORMAT.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		
		return mediaFile;
	}
	
	private static int exifToDegrees(int exifOrientation) {
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:	return 0;
			case ExifInterface.ORIENTATION_ROTATE_90:	return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:	return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:	return 270;
			// Flipped and transposed EXIF orientations fall through to 0, so they get no rotation.
			default:	return 0;
		}
	}
	
	private static Bitmap loadPreviewBitmap() {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;	// allow modifying the bitmap
		// Decoded mutable so the Canvas in composePreviewImage can draw on it, then passed to
		// BitmapLoader.applyOrientation with the same path.
		final Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
		
		return BitmapLoader.applyOrientation(bitmap, picturePath);
	}
	
	static void saveInBackground(PhotoCallback listener) {
		
		// With neither source set, no task runs and the listener is never called.
		if (jpegData == null && picturePath == null) { return; }
		
		PhotoProcessor.listener = listener;
		new SaveImageTask().execute();
	}
	
	/**
	 * Writes resultBitmap as JPEG at quality 100. Returns null when nothing is composed, a file
	 * was already saved, the file cannot be created, or compression fails; savedFile is set only
	 * after a successful compress.
	 */
	static synchronized File saveImage(Context context) {
		
		if (resultBitmap == null) return null;		// sanity checks
		if (savedFile != null) { return null; }
		
		FileOutputStream fos = null;
		File pictureFile = null;
		
		try {
			pictureFile = createImageFile();
		} catch (IOException e) {
			Log.d(LOG_TAG, "Error creating media file, check storage permissions: " + e.getMessage());
			return null;
		}

		try {
		    fos = new FileOutputStream(pictureFile);
		    if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
		        savedFile = pictureFile;
		    }
		} catch (FileNotFoundException e) {
		    Log.d(LOG_TAG, "File not found: " + e.getMessage());
		} finally {
			try {
				if (fos != null) { fos.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Cleared whether or not the write worked, so another attempt needs composing again.
		resultBitmap = null;
		if (savedFile == null) { return null; }
		addImageToGallery(pictureFile, context);
		Log.i(LOG_TAG, "Picture saved: " + pictureFile.getAbsolutePath());
		
		return savedFile;
	}
	
	/** Sets the preview bitmap and the path of the picture file as source. */
	static void setPreviewSource(Bitmap bitmap, String path, File sourceFile) {
		
		PhotoProcessor.jpegData		= null;
		PhotoProcessor.picturePath	= path;
		PhotoProcessor.previewBitmap	= bitmap;
		PhotoProcessor.sourceFile		= sourceFile;
		// -1 turns mirroring off for file sources.
		PhotoProcessor.mirrorCamera	= -1;
		PhotoProcessor.usingJpegData	= false;
	}
	
	/** Sets the JPEG data as source. A mirrorCamera value > 0 mirrors the picture. */
	static void setJpegSource(byte[] data, File sourceFile, int mirrorCamera) {
		
		PhotoProcessor.jpegData		= data;
		PhotoProcessor.sourceFile		= sourceFile;
		PhotoProcessor.picturePath	= null;
		PhotoProcessor.previewBitmap	= null;
		PhotoProcessor.mirrorCamera	= mirrorCamera;
		PhotoProcessor.usingJpegData	= true;
	}
	
	
	/**
	 * doInBackground runs on a worker thread; publishProgress and the result are delivered to
	 * onProgressUpdate and onPostExecute on the UI thread.
	 */
	private static class SaveImageTask extends AsyncTask<Void, Bitmap, File> {
		
		@Override
		protected File doInBackground(Void... params) {
			
			final String sourcePath = (sourceFile != null ? sourceFile.getAbsolutePath(): null);
			final Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
			publishProgress(processPicture(bitmap));
			
			// The application instance serves as the Context for the MediaStore insert.
			return saveImage(App.instance);
		}
		
		@Override
		protected void onPostExecute(File result) {
			
			// Checked because reset clears the static listener, possibly while the task is still
			// running.
			if (listener != null) { listener.onSaved(result); }
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... result) {
			
			if (listener != null) { listener.onProgress(result[0]); }
		}
	}
}
