/*
 * Runs a selfie camera screen that shows a live camera preview under a chosen overlay image,
 * offers a cycling flash button and a gallery picker, and hands either a captured JPEG or a picked
 * gallery bitmap, together with the selected overlay file, to PhotoProcessor before starting
 * PreviewActivity_. onStart only proceeds once CAMERA and both storage permissions are held.
 * Otherwise it requests them, and onPermissionsResult either finishes after a dialog or creates
 * the camera surface and loads the gallery thumbnail. previewMode switches between camera mode and
 * gallery-image mode. In camera mode the camera is live. In gallery-image mode the camera is
 * released and previewBitmap is shown. selectedOverlayIndex indexes both the overlay button row
 * and overlayFiles.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app2.App;
import app2.R;

import com.squareup.picasso.Picasso;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import util.BitmapLoader;

import io.reactivex.Observable;

import permissions.PermissionCallback;
import permissions.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Fields annotated with ViewById are bound by AndroidAnnotations to the views carrying the given
 * resource names in the activity_camera layout.
 */
@EActivity(resName="activity_camera")
public class SelfieCameraActivity extends BaseActivity implements PermissionCallback{

	private static final String TAG = SelfieCameraActivity.class.getSimpleName();

	@ViewById(resName = "camera_preview")
	FrameLayout cameraFrame;

	@ViewById(resName = "image_preview")
	ImageView imagePreview;

	@ViewById(resName = "overlay")
	ImageView overlayImage;

	@ViewById(resName = "camera_controls")
	View cameraControls;

	@ViewById(resName = "gallery_image_controls")
	View galleryImageControls;

	@ViewById(resName = "button_capture")
	ImageButton captureButton;

	@ViewById(resName = "button_gallery1")
	ImageButton gallery1Button;

	@ViewById(resName = "button_gallery2")
	ImageButton gallery2Button;

	@ViewById(resName = "button_camera_mode")
	ImageButton cameraModeButton;

	@ViewById(resName = "button_done")
	Button doneButton;

	@ViewById(resName = "button_switch_flash")
	ImageButton flashButton;

	@ViewById(resName = "button_switch_camera")
	ImageButton switchCameraButton;

	@ViewById(resName = "camera_overlays_scroller")
	HorizontalScrollView overlaysScroller;

	@ViewById(resName = "camera_overlays")
	LinearLayout overlaysLayout;

	@ViewById(resName = "spacer_left")
	View leftSpacer;

	@ViewById(resName = "spacer_right")
	View rightSpacer;

	@ViewById(resName = "camera_container")
	RelativeLayout cameraContainer;

	/**
	 * Set when a permission request is sent, so that repeated onStart calls do not send another
	 * one until onPermissionsResult clears it.
	 */
	private boolean permissionRequested;

	/**
	 * Thumbnails for the overlay button row, in file-name order.
	 */
	private List<File> previewFiles;

	/**
	 * Full overlay images in file-name order. The index of a preview button is used directly as an
	 * index here, so the two lists pair up by sorted name.
	 */
	private List<File> overlayFiles;

	private CameraPreview cameraPreview;

	/**
	 * Position in cameraPreview.getFlashModes(), persisted under "SelfieTime.LastFlashMode". It
	 * can exceed the current camera's list after a switch, and updateFlashMode then falls back to
	 * 0.
	 */
	private int flashModeIndex;

	/**
	 * Maps flash-mode strings to icons. A mode missing from the map leaves the button's current
	 * icon unchanged.
	 */
	private Map<String, Integer> flashIcons;

	/**
	 * Starts at 0, so the first overlay is shown and its button highlighted by default.
	 */
	private int selectedOverlayIndex;

	/**
	 * Lets setPreviewMode restart the camera preview only while the activity is in the foreground.
	 */
	private boolean resumed;

	/**
	 * Larger side of the gallery button in pixels. It stays 0 until that button has been laid out,
	 * and it is the decode target for the gallery thumbnail.
	 */
	private int thumbnailSize;

	/**
	 * Measured width of the square camera container. Picked gallery images are decoded down
	 * towards this size.
	 */
	private int previewSize;

	/**
	 * Gallery image shown in gallery-image mode. Ownership passes to PhotoProcessor in
	 * onDoneClick.
	 */
	private Bitmap previewBitmap;

	/**
	 * Kept as a field so every capture goes through onPictureTaken.
	 */
	private Camera.PictureCallback pictureCallback = (data, camera) -> onPictureTaken(data, camera);


	// see onActivityResult
	private String imagePath;

	/**
	 * True shows the live camera and false shows the picked gallery image. onStart reads it to
	 * decide what to restore.
	 */
	private boolean previewMode = true;

	/**
	 * Registered in onCreate and removed in onDestroy. If the process exits while the activity is
	 * alive, it releases the camera and resets PhotoProcessor.
	 */
	private Thread shutdownHook;

	/**
	 * Receives the outcome of the requests made in requestMissingPermissions and checkStoragePermissionThenPick.
	 */
	@Override
	public void onPermissionsResult(@NonNull Set<String> granted, @NonNull Set<String> denied)
	{
		// The callback is removed first, so each request answers this activity exactly once.
		PermissionChecker permissionChecker = App.component.getTracker();
		permissionChecker.removeCallback(this);

		// A camera denial is checked before a storage denial. Both dialogs cannot be cancelled,
		// and dismissing either one finishes the activity.
		if(denied.contains(Manifest.permission.CAMERA))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.cameraPermissionMessage);
			builder.setTitle(R.string.permissionTitle);
			builder.setNeutralButton(R.string.dismiss, (dialog, which) -> onCameraPermissionDismissed(dialog, which));
			builder.show();
		}
		else if(denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			|| denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.storagePermissionMessage);
			builder.setTitle(R.string.permissionTitle);
			builder.setNeutralButton(R.string.dismiss, (dialog, which) -> onStoragePermissionDismissed(dialog, which));
			builder.show();
		}
		else
		{
			// A permission counts if this result granted it or it was already held, because a
			// storage-only request from the gallery buttons leaves CAMERA out of both sets.
			if(granted.contains(Manifest.permission.CAMERA)
				| permissionChecker.hasPermission(Manifest.permission.CAMERA))
			{
				createCameraSurface();
			}

			if(granted.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
				| permissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
				loadGalleryThumbnailWhenLaidOut();
		}

		// Cleared so the next onStart may request again if something is still missing.
		permissionRequested = false;
	}

	@Override
	public void onPermissionRequestCancelled()
	{
		App.component.getTracker().removeCallback(this);
	}

	@Override
	protected void initAfterViews()
	{
		super.initAfterViews();

		// Without a camera feature, the error dialog is shown and no controls are wired up.
		// Dismissing the dialog finishes the activity.
		if(!checkCameraFeature(this))
			return;

		captureButton.setOnClickListener(view -> onCaptureClick(view));

		doneButton.setOnClickListener(view -> onDoneClick(view));

		switchCameraButton.setOnClickListener(view -> onSwitchCameraClick(view));

		// With one camera or none, the switch button is disabled and shows its disabled icon.
		if(Camera.getNumberOfCameras() <= 1)
		{
			switchCameraButton.setEnabled(false);
			switchCameraButton.setImageResource(R.drawable.cameraSwitchDisabled);
		}

		gallery1Button.setOnClickListener(view -> onGallery1Click(view));

		gallery2Button.setOnClickListener(view -> onGallery2Click(view));

		cameraModeButton.setOnClickListener(view -> onCameraModeClick(view));

		// Restores the last chosen flash mode. Range checking happens later against the actual
		// camera's modes.
		flashModeIndex = CoreUtils.getPreferences().getInt("SelfieTime.LastFlashMode", 0);
		flashButton.setOnClickListener(view -> onFlashClick(view));

		// The posted runnables run after layout, when the widths they read are available.
		cameraFrame.post(() -> updatePreviewSize());
		leftSpacer.post(() -> alignLeftSpacer());
		rightSpacer.post(() -> alignRightSpacer());

		// loadOverlays must fill overlayFiles before showSelectedOverlay reads it.
		loadOverlays();
		initFlashModes();
		showSelectedOverlay();

		if(cameraPreview != null)
			cameraPreview.resumePreview();

		// Drops any source left from an earlier capture or pick.
		PhotoProcessor.reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 1337 is the request code of the gallery picker
		if(resultCode == RESULT_OK && requestCode == 1337)
			handleGalleryResult(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs at process exit, so the camera is freed even if the activity is never destroyed
		// normally.
		shutdownHook = new Thread()
		{
			@Override
			public void run()
			{
				if(cameraPreview != null)
					cameraPreview.releaseCamera(true);
				PhotoProcessor.reset();
			}
		};
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unregistered so the runtime no longer holds this destroyed activity through the hook
		// thread.
		Runtime.getRuntime().removeShutdownHook(shutdownHook);

		PhotoProcessor.reset();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		// Both buttons disable themselves when pressed. They are re-enabled here when the user
		// comes back from PreviewActivity_.
		captureButton.setEnabled(true);
		doneButton.setEnabled(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Returns true only when all three permissions are held. Otherwise a request is sent and
		// the work continues in onPermissionsResult.
		if(requestMissingPermissions())
		{
			loadGalleryThumbnailWhenLaidOut();

			if(previewMode)
			{
				// The first start builds the camera surface. Later starts reuse the preview whose
				// camera onStop released.
				if(cameraPreview == null)
					createCameraSurface();
				else
				{
					cameraPreview.showPreview();
					cameraPreview.resumePreview();
				}
			}
			else
			{
				// previewBitmap is null after onDoneClick handed it over, so the image is decoded
				// again from imagePath.
				if(previewBitmap == null)
					loadSelectedImage();

				imagePreview.setImageBitmap(previewBitmap);
			}
		}
	}

	@Override
	protected void onStop()
	{
		Log.i(TAG, "onStop");
		super.onStop();

		// The camera is released every time the activity leaves the screen, and onStart brings it
		// back.
		if(cameraPreview != null)
			cameraPreview.releaseCamera(true);

		// Detaches the bitmap from the ImageView while the activity is stopped.
		imagePreview.setImageDrawable(null);
	}

	private void onCaptureClick(View view)
	{
		// Disabled to block a second takePicture call while one is in progress. onResume enables
		// it again.
		captureButton.setEnabled(false);
		cameraPreview.takePicture(pictureCallback);
	}

	private void onPictureTaken(byte[] data, Camera camera)
	{
		Log.i(TAG, "picture taken");

		// If the selected index has no matching overlay file, for example when there are no
		// overlays, the photo is processed without one.
		if(selectedOverlayIndex < overlayFiles.size())
			PhotoProcessor.setJpegSource(data, overlayFiles.get(selectedOverlayIndex), cameraPreview.getCameraId());
		else
			PhotoProcessor.setJpegSource(data, null, cameraPreview.getCameraId());

		// PreviewActivity_ picks up the source that was just stored in PhotoProcessor.
		startActivity(new Intent(this, PreviewActivity_.class));
	}

	private void onDoneClick(View view)
	{
		// A bitmap exists only in gallery-image mode after a successful pick.
		if(previewBitmap == null)
			return;

		doneButton.setEnabled(false);

		PhotoProcessor.setPreviewSource(previewBitmap, imagePath,
			selectedOverlayIndex < overlayFiles.size() ? overlayFiles.get(selectedOverlayIndex) : null);
		// PhotoProcessor now holds the bitmap. Clearing the field keeps loadSelectedImage from
		// recycling it and makes onStart decode a fresh copy.
		previewBitmap = null;

		startActivity(new Intent(this, PreviewActivity_.class));
	}


	@Override
	public boolean isDetailMode()
	{
		return true;
	}

	private void onSwitchCameraClick(View view)
	{
		// Each camera has its own flash modes, so the button and mode are refreshed for the new
		// camera.
		cameraPreview.switchCamera();
		updateFlashMode();
	}

	/**
	 * Both gallery buttons show the same thumbnail and open the same picker.
	 */
	private void onGallery1Click(View view)
	{
		checkStoragePermissionThenPick();
	}

	private void onGallery2Click(View view)
	{
		checkStoragePermissionThenPick();
	}

	private void onCameraModeClick(View view)
	{
		// Returns from gallery-image mode to the live camera.
		setPreviewMode(true);
	}

	private void onCameraPermissionDismissed(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		finish();
	}

	private void onStoragePermissionDismissed(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		finish();
	}

	private void onCameraUnavailableDismissed(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		finish();
	}

	private void onFlashClick(View view)
	{
		// Cycles through the available modes and wraps to 0. For example, with three modes index 2
		// becomes 3 and then wraps to 0.
		Integer index = flashModeIndex + 1;

		if(index >= cameraPreview.getFlashModes().size())
			index = 0;

		flashModeIndex = index;
		CoreUtils.getPreferences().edit().putInt("SelfieTime.LastFlashMode", index).apply();
		updateFlashMode();
	}

	private void updatePreviewSize()
	{
		// Makes the container square. A measured width of 1080 sets the height to 1080.
		previewSize = cameraContainer.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = cameraContainer.getLayoutParams();
		layoutParams.height = previewSize;
		cameraContainer.setLayoutParams(layoutParams);
	}

	private void alignLeftSpacer()
	{
		centerSpacer(leftSpacer);
	}

	private void alignRightSpacer()
	{
		centerSpacer(rightSpacer);
	}

	/**
	 * align overlay with first item
	 */
	private void centerSpacer(View spacer)
	{
		if(overlaysLayout.getChildCount() > 0)
		{
			View firstChild = overlaysLayout.getChildAt(0);
			// Width of the first item including its padding. The spacers are sized from it.
			int w = firstChild.getWidth() + firstChild.getPaddingLeft() + firstChild.getPaddingRight();
			int sw = overlaysScroller.getWidth();

			ViewGroup.LayoutParams params = spacer.getLayoutParams();
			// Half the scroller width minus half an item. With a 1000 px scroller and a 200 px
			// item the spacer is 400 px, which centres the first item when the row is scrolled to
			// the start.
			params.width = sw / 2 - w / 2;
			spacer.setLayoutParams(params);
		}
	}

	private boolean checkCameraFeature(Context context)
	{
		if(!context.getPackageManager().hasSystemFeature("android.hardware.camera"))
		{
			showCameraErrorDialog();
			return false;
		}

		return true;
	}

	private static boolean matchesOverlayName(Pattern pattern, File f, String filename)
	{
		// Matches the whole file name, not just a part of it.
		return pattern.matcher(filename).matches();
	}

	private static File toOverlayFile(String name) throws Exception
	{
		return new File(CoreUtils.getFilesDirPath() + name);
	}

	private static Boolean isPreviewFile(final File file) throws Exception
	{
		// For example, "a_overlayPreview.png" is a preview file and "a_overlay.png" is a full
		// overlay.
		return file.getName().contains("Preview");
	}

	private void loadOverlays()
	{
		Log.i(TAG, "Overlay files:");
		final File baseDir = new File(CoreUtils.getFilesDirPath());
		// Accepts names ending in _overlay or _overlayPreview followed by a 3- or 4-character
		// extension, such as "x_overlay.png" or "x_overlayPreview.jpeg".
		final Pattern p = Pattern.compile(".*_((overlay)|(overlayPreview))\\.(\\w){3,4}");
		String[] overlayNames = baseDir.list((dir, filename) -> matchesOverlayName(p, dir, filename));
		// Sorting by name keeps both groups in the same order, so preview i pairs with overlay i.
		Arrays.sort(overlayNames);

		for(String s1: overlayNames)
			Log.i(TAG, s1);

		// preview files are grouped under true, overlay files under false
		Map overlays = (Map) Observable.fromArray(overlayNames)
			.map(name -> toOverlayFile(name))
			.toMultimap(file -> isPreviewFile(file))
			.blockingGet();

		if(overlays == null)
			return;

		Collection<File> previewFilesCollection = (Collection<File>) overlays.get(true);
		Collection<File> overlayFilesCollection = (Collection<File>) overlays.get(false);

		// A missing key means no files of that kind. Empty lists keep the later size checks and
		// loops working.
		if(previewFilesCollection == null)
			previewFilesCollection = Collections.emptyList();

		if(overlayFilesCollection == null)
			overlayFilesCollection = Collections.emptyList();

		previewFiles = new ArrayList<>(previewFilesCollection);
		overlayFiles = new ArrayList<>(overlayFilesCollection);

		final List<ImageButton> buttons = new ArrayList<>();
		int i = 0;

		for(File previewFile: previewFiles)
		{
			final ImageButton b = (ImageButton) getLayoutInflater().inflate(R.layout.overlayItem, overlaysLayout, false);
			Picasso.with(this).load(previewFile).into(b);
			overlaysLayout.addView(b);
			buttons.add(b);

			// Highlights the first button to match the initial selectedOverlayIndex of 0.
			if(i == 0)
				b.setBackgroundResource(R.drawable.overlaySelected);

			// The button's view id is set to its position in the row.
			b.setId(i);

			final int index = i;
			b.setOnClickListener(view -> selectOverlay(buttons, b, index, view));
			i++;
		}
	}

	private void selectOverlay(List<ImageButton> overlayButtons, ImageButton b, int index, View v)
	{
		// Removes the highlight from the previously selected button before marking the new one.
		overlayButtons.get(selectedOverlayIndex).setBackground(null);
		b.setBackgroundResource(R.drawable.overlaySelected);

		selectedOverlayIndex = index;

		// Scrolls so the chosen button sits centred in the scroller. With left 600, padding 10,
		// spacer 400, button 200 and scroller 1000, the result is 600 + 10 + 400 + (200 - 1000) /
		// 2 = 610.
		int scrollTo = b.getLeft() + b.getPaddingLeft() + leftSpacer.getWidth() + (b.getWidth() - overlaysScroller.getWidth()) / 2;
		overlaysScroller.smoothScrollTo(scrollTo, 0);
		showSelectedOverlay();
	}

	private void initFlashModes()
	{
		flashIcons = new HashMap<>();
		flashIcons.put(Camera.Parameters.FLASH_MODE_ON, R.drawable.flashOn);
		flashIcons.put(Camera.Parameters.FLASH_MODE_OFF, R.drawable.flashOff);
		flashIcons.put(Camera.Parameters.FLASH_MODE_AUTO, R.drawable.flashAuto);
		flashIcons.put(Camera.Parameters.FLASH_MODE_RED_EYE, R.drawable.flashRedEye);
	}

	private void createCameraSurface()
	{
		Log.i(TAG, "createSurface");
		cameraPreview = new CameraPreview(this);

		// When the camera cannot be initialised, the error dialog finishes the activity and the
		// preview is never added to the frame.
		if(!cameraPreview.init())
		{
			showCameraErrorDialog();
			return;
		}

		cameraFrame.addView(cameraPreview);

		if(cameraPreview.getFlashModes() == null || cameraPreview.getFlashModes().isEmpty())
		{
			flashButton.setEnabled(false);
			flashButton.setImageResource(R.drawable.flashOff);
		}

		updateFlashMode();
	}

	private void updateFlashMode()
	{
		// A camera without flash modes gets a disabled button and no flash mode is set.
		if(cameraPreview.getFlashModes() == null || cameraPreview.getFlashModes().isEmpty())
		{
			flashButton.setEnabled(false);
			flashButton.setImageResource(R.drawable.flashDisabled);
			return;
		}

		int index = flashModeIndex;

		// A saved index outside the current list falls back to 0. For example, index 2 becomes 0
		// on a camera with only one mode.
		if(index >= cameraPreview.getFlashModes().size())
			index = 0;

		String flashMode = cameraPreview.getFlashModes().get(index);

		// With a single mode there is nothing to cycle through, so the button is disabled. Its
		// icon changes only when that mode is off.
		if(cameraPreview.getFlashModes().size() == 1)
		{
			flashButton.setEnabled(false);

			if(flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
				flashButton.setImageResource(R.drawable.flashDisabled);
		}
		else
		{
			flashButton.setEnabled(true);
			Integer icon = flashIcons.get(flashMode);

			if(icon != null)
				flashButton.setImageResource(icon);
		}

		// The chosen mode is applied to the camera after the button is updated.
		cameraPreview.setFlashMode(flashMode);
	}

	private void showSelectedOverlay()
	{
		// Without a matching overlay file, the overlay view keeps whatever it already shows.
		if(selectedOverlayIndex < overlayFiles.size())
		{
			File imageFile = overlayFiles.get(selectedOverlayIndex);
			Picasso.with(this).load(imageFile).into(overlayImage);
		}
	}

	/**
	 * Call only after the READ_EXTERNAL_STORAGE permission has been granted.
	 */
	private void openGalleryPicker()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back in onActivityResult under the same request code.
		startActivityForResult(intent, 1337);
	}

	private void checkStoragePermissionThenPick()
	{
		PermissionChecker permissionChecker = App.component.getTracker();

		if(permissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
			openGalleryPicker();
		else
		{
			// Registered before requesting, so the answer reaches onPermissionsResult.
			permissionChecker.addCallback(this);
			permissionChecker.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	private boolean requestMissingPermissions()
	{
		PermissionChecker permissionChecker = App.component.getTracker();
		Set<String> missingPermissions = new HashSet<>();

		if(!permissionChecker.hasPermission(Manifest.permission.CAMERA))
			missingPermissions.add(Manifest.permission.CAMERA);

		if(!permissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
			missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

		if(!permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Nothing is missing, so the caller may continue at once.
		if(missingPermissions.isEmpty())
			return true;

		// Avoids a second system request while one is still pending.
		if(!permissionRequested)
		{
			permissionRequested = true;
			permissionChecker.addCallback(this);
			permissionChecker.requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]));
		}

		return false;
	}

	void showCameraErrorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.cameraUnavailableMessage);
		builder.setTitle(R.string.cameraUnavailableTitle);
		// Dismissing this dialog finishes the activity.
		builder.setNegativeButton(R.string.dismiss, (dialog, which) -> onCameraUnavailableDismissed(dialog, which));
		builder.show();
	}

	private void handleGalleryResult(Intent data)
	{
		// A cancelled or empty pick leaves the current state unchanged.
		if(data == null || data.getData() == null)
			return;

		Uri selectedImage = data.getData();
		// The DATA column gives the image's file path, which BitmapFactory.decodeFile needs.
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

		if(cursor == null)
			return;

		boolean hasRow = cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		// With no row or no path column, nothing is loaded and the cursor is still closed.
		if(!hasRow || columnIndex < 0)
		{
			cursor.close();
			return;
		}
		imagePath = cursor.getString(columnIndex);
		cursor.close();
		loadSelectedImage();
	}

	/**
	 * Returns a power of two for BitmapFactory. For 4000x3000 with a 1080 target, the halves are
	 * 2000x1500. Both stay at or above 1080 at sample 1, giving 2. At sample 2 they are 1000x750,
	 * which stops the loop, so the result is 2 and the decoded image is 2000x1500.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while((halfHeight / inSampleSize) >= reqHeight
				&& (halfWidth / inSampleSize) >= reqWidth)
				inSampleSize *= 2;
		}

		return inSampleSize;
	}

	private void setPreviewMode(boolean preview)
	{
		previewMode = preview;

		if(preview)
		{
			previewBitmap = null;
			imagePreview.setImageDrawable(null);

			imagePreview.setVisibility(View.GONE);
			cameraPreview.setVisibility(View.VISIBLE);

			// When the activity is not in the foreground, onStart restarts the preview later
			// instead.
			if(resumed)
			{
				cameraPreview.showPreview();
				cameraPreview.resumePreview();
			}

			cameraControls.setVisibility(View.VISIBLE);
			galleryImageControls.setVisibility(View.GONE);
		}
		else
		{
			imagePreview.setVisibility(View.VISIBLE);
			cameraPreview.setVisibility(View.GONE);
			// The camera is freed while a gallery image is shown.
			cameraPreview.releaseCamera(true);
			cameraControls.setVisibility(View.GONE);

			galleryImageControls.setVisibility(View.VISIBLE);
		}
	}

	private void loadGalleryThumbnailWhenLaidOut()
	{
		// Before the gallery button is laid out, its size is 0, so loading waits for the first
		// global layout pass.
		if(thumbnailSize <= 0)
		{
			gallery1Button.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						// Removed straight away so the thumbnail loads only once per registration.
						gallery1Button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// Uses the larger side so the thumbnail is decoded big enough to fill the
						// button.
						thumbnailSize = Math.max(gallery1Button.getWidth(), gallery1Button.getHeight());
						loadLastGalleryImage();
					}
				});

			return;
		}

		loadLastGalleryImage();
	}

	private void loadLastGalleryImage()
	{
		String[] projection = {MediaStore.Images.ImageColumns._ID, // The columns we want
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATE_TAKEN,
			MediaStore.Images.ImageColumns.MIME_TYPE};
		// Newest first, so the first row is the most recently taken image. Only its DATA column at
		// index 1 is read.
		String order = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			projection, null, null, order);

		if(cursor == null)
			return;

		if(cursor.moveToFirst())
		{
			String imageLocation = cursor.getString(1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(imageLocation, options);
			options.inSampleSize = calculateInSampleSize(options, thumbnailSize, thumbnailSize);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(imageLocation, options);

			// If the image cannot be decoded, both buttons show the empty-gallery background.
			if(bitmap == null)
			{
				gallery1Button.setBackgroundResource(R.drawable.galleryEmptyBackground);
				gallery2Button.setBackgroundResource(R.drawable.galleryEmptyBackground);
			}
			else
			{
				// The same rotated bitmap is shared by both gallery buttons.
				Bitmap applied = BitmapLoader.applyOrientation(bitmap, imageLocation);
				gallery1Button.setImageBitmap(applied);
				gallery2Button.setImageBitmap(applied);
				gallery1Button.setBackgroundResource(R.drawable.galleryFrameBackground);
				gallery2Button.setBackgroundResource(R.drawable.galleryFrameBackground);
			}
		}

		cursor.close();
	}

	private void loadSelectedImage()
	{
		// Any old gallery bitmap is detached from the view before it is recycled, so the view
		// never draws a recycled bitmap.
		if(previewBitmap != null)
		{
			imagePreview.setImageDrawable(null);
			previewBitmap.recycle();
			previewBitmap = null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The image is decoded down towards the square preview size measured in updatePreviewSize.
		options.inSampleSize = calculateInSampleSize(options, previewSize, previewSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

		// If decoding fails, an error dialog is shown and the activity stays in its current mode.
		if(bitmap == null)
		{
			new AlertDialog.Builder(this).setMessage(R.string.errorImageLoad)
				.setPositiveButton(R.string.ok, null)
				.show();
			return;
		}

		previewBitmap = BitmapLoader.applyOrientation(bitmap, imagePath);

		// The raw decode is recycled only when applyOrientation returned a different bitmap.
		if(previewBitmap != bitmap)
			bitmap.recycle();

		imagePreview.setImageBitmap(previewBitmap);
		// Switches to gallery-image mode, which also releases the camera.
		setPreviewMode(false);
	}
}
