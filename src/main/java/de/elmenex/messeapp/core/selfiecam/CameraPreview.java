/*
 * Shows a live camera preview in a SurfaceView and drives one android.hardware.Camera through
 * opening, configuring, previewing, capturing and releasing. init picks the camera id from
 * preferences and opens it. onMeasure picks a preview size for the view width and sizes the view.
 * configureCamera runs after layout or on a surface change; it applies orientation, preview size,
 * a memory-dependent picture size and focus mode, then binds the surface holder. The camera,
 * previewSize and the capturing flag are shared by these callbacks, so configureCamera needs
 * previewSize already set by onMeasure.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final String TAG = CameraPreview.class.getSimpleName();
	
	private SurfaceHolder				holder;
	private Camera						camera;
	
	/**
	 * Index passed to Camera.open, from 0 to Camera.getNumberOfCameras() - 1; it is persisted
	 * under the last-used-camera preference by the fallback in openCamera and by switchCamera.
	 */
	private int							cameraId;
	
	/**
	 * Filled by openCamera from the open camera's parameters; flashModes stays null when the
	 * camera reports no flash support.
	 */
	private List<Size>					previewSizes;
	private List<Size>					pictureSizes;
	private List<String>				flashModes;
	
	/**
	 * Set in onMeasure and read by chooseOptimalPictureSize and configureCamera, both of which
	 * dereference it.
	 */
	private Size						previewSize;
	
	/**
	 * Blocks a second takePicture until resumePreview clears it after the captured frame is
	 * handled.
	 */
	private boolean					capturing;
	
	private SelfieCameraActivity			activity;
	
	
	public CameraPreview(SelfieCameraActivity context) {
		super(context);
		activity = context;
	}
	
	/**
	 * Returns at once if a camera is already open, so calls from init, showPreview and
	 * surfaceCreated never open twice. If Camera.open gives null, id 0 is tried and saved as the
	 * new preference. A RuntimeException from Camera.open propagates, and init turns it into
	 * false.
	 */
	private void openCamera() throws IllegalStateException {
		
		Log.i(TAG, "Opening camera with id: " + cameraId);
		if (camera != null) { return; }
		camera = Camera.open(cameraId);
		if (camera == null) {
			cameraId = 0;
			CoreUtils.getPreferences().edit().putInt("SelfieTime.LastUsedCameraId", cameraId).apply();
			camera = Camera.open(cameraId);
			if (camera == null) {
				activity.showCameraErrorDialog();
			}
		}
		previewSizes = camera.getParameters().getSupportedPreviewSizes();
		pictureSizes = camera.getParameters().getSupportedPictureSizes();
		flashModes = camera.getParameters().getSupportedFlashModes();
		
		// List.remove leaves the list unchanged when a mode is absent, so getFlashModes offers
		// every reported mode except red-eye and torch.
		if (flashModes != null) {
			flashModes.remove(Camera.Parameters.FLASH_MODE_RED_EYE);
			flashModes.remove(Camera.Parameters.FLASH_MODE_TORCH);
		}
		
		// fromIterable without a scheduler emits every item synchronously inside subscribe, so all
		// sizes are logged before the immediate dispose.
		Observable.fromIterable(previewSizes).subscribe(size -> logPreviewSize(size)).dispose();
		Observable.fromIterable(pictureSizes).subscribe(size -> logPictureSize(size)).dispose();
		if (flashModes == null) { Log.i(TAG, "No supported flash modes."); }
		else Observable.fromIterable(flashModes).subscribe(mode -> logFlashMode(mode)).dispose();
	}
	
	/**
	 * Keeps sizes whose width/height ratio is within 0.1 of the preview ratio and takes the one
	 * whose height is nearest desiredHeight. If none is in tolerance, the nearest height among all
	 * sizes wins. Example: preview 640x480 (1.333), desired 3000, sizes 4000x3000, 3264x2448,
	 * 1920x1080: 1920x1080 (1.778) is skipped, and 4000x3000 (diff 0) beats 3264x2448 (diff 552).
	 */
	private Size chooseOptimalPictureSize(List<Size> pictureSizes, int desiredHeight) {
		
		Size optimalSize = null;
		
		if (pictureSizes == null) return null;
		
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) previewSize.width / previewSize.height;
		double minDiff = Double.MAX_VALUE;
		
		// Try to find an size with about the same ratio as the preview, and as close to the desired height as possible
		for (Size size : pictureSizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) { continue; }
			// Strict less-than keeps the earlier size when two heights are equally close.
			if (Math.abs(size.height - desiredHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - desiredHeight);
			}
		}
		
		// Can't find a picture size that "roughly" matches the preview size, choose the closest one
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : pictureSizes) {
				if (Math.abs(size.height - desiredHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - desiredHeight);
				}
			}
		}
		
		Log.i(TAG, "Optimal picture size: " + optimalSize.width + " " + optimalSize.height + " -> " + (double) optimalSize.width / optimalSize.height);
		return optimalSize;
	}
	
	/**
	 * Keeps sizes whose width is within desiredWidth/2 of desiredWidth, narrows them to those
	 * nearest to square by |width/height - 1| (all ties kept), then takes the height closest to
	 * desiredWidth. Example: desiredWidth 1080 allows widths 540..1620; 1280x720 (0.778) loses to
	 * the tied 1280x960 and 960x720 (0.333), and 1280x960 wins with height diff 120 against 360.
	 */
	private Size chooseOptimalPreviewSize(List<Size> previewSizes, int desiredWidth) {
		
		Size optimalSize = null;
		
		if (previewSizes == null) return null;
		
		final int MAX_WIDTH_DIST = desiredWidth / 2;	// allow widths which differ by at most half the desired width
		double minRatio = Double.MAX_VALUE;
		
		List<Size> optimalSizes = new ArrayList<Size>();
		
		// First, filter for widths which do not differ too much from the desired width, keeping the sizes closest to square
		for (Size size : previewSizes) {
			if (Math.abs(size.width - desiredWidth) > MAX_WIDTH_DIST) { continue; }
			double ratio = Math.abs((double) size.width / size.height - 1);
			if (ratio < minRatio) {
				optimalSizes.clear();
				optimalSizes.add(size);
				minRatio = ratio;
			}
			else if (ratio == minRatio) { optimalSizes.add(size); }
		}
		
		// Can't find a preview width that is close enough, consider all sizes
		if (optimalSizes.isEmpty()) { optimalSizes.addAll(previewSizes); }
		
		// Now, among equal ratios, finally pick the one with the height closest to the desired width
		double minHeightDiff = Double.MAX_VALUE;
		for (Size size : optimalSizes) {
			// Height is compared with the desired width because configureCamera turns the preview
			// 90 degrees, so the preview height lies along the view width.
			if (Math.abs(size.height - desiredWidth) < minHeightDiff) {
				minHeightDiff = Math.abs(size.height - desiredWidth);
				optimalSize = size;
			}
		}
		
		Log.i(TAG, "Optimal preview size: " + optimalSize.width + " " + optimalSize.height + " -> " + (double) optimalSize.width / optimalSize.height);
		return optimalSize;
	}
	
	private static void logPreviewSize(Size size) throws Exception { Log.i(TAG, "Supported preview size: " + size.width + "/" + size.height + " ratio: " + (double) size.width / size.height); }
	private static void logPictureSize(Size size) throws Exception { Log.i(TAG, "Supported picture size: " + size.width + "/" + size.height + " ratio: " + (double) size.width / size.height); }
	private static void logFlashMode(String mode) throws Exception { Log.i(TAG, "Supported flash mode: " + mode); }
	
	/**
	 * Stops the preview on the field camera before handing the JPEG bytes on, so the last frame
	 * stays frozen and capturing stays true until resumePreview.
	 */
	private void onPictureCaptured(PictureCallback callback, byte[] data, Camera camera) {
		
		this.camera.stopPreview();
		callback.onPictureTaken(data, camera);
	}
	
	/** Handles the rotation of the camera image. */
	private void configureCamera() {
		
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		
		final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		
		// Rotation written into the JPEG via setRotation. Example: sensor orientation 270 on a
		// display at ROTATION_90 gives (270 - 90 + 360) % 360 = 180; the +360 keeps the result
		// non-negative.
		final int imageRotation = (info.orientation - degrees + 360) % 360;
		// The on-screen preview is turned 90 degrees whatever the display rotation.
		camera.setDisplayOrientation(90);
		
		Camera.Parameters parameters = camera.getParameters();
		
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		
		// If memory is sparse, use a smaller picture size
		Runtime.getRuntime().gc();
		// Heap headroom is max heap minus used heap (total - free); gc runs first so collectable
		// objects count as free. Below 50,000,000 bytes, picture heights are targeted at 1500,
		// otherwise 3000.
		final long memoryAvailable = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory());
		Log.i(TAG, "Memory available: " + memoryAvailable);
		final int MEMORY_THRESHOLD = 50000000;	// 50 MB
		final int maxImageHeight = (memoryAvailable < MEMORY_THRESHOLD ? 1500: 3000);
		final Size optimalPictureSize = chooseOptimalPictureSize(pictureSizes, maxImageHeight);
		
		parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
		
		Log.i(TAG, "Setup Camera with rotation: " + imageRotation);
		parameters.setRotation(imageRotation);
		// Continuous-picture focus is set only where supported; otherwise the camera's current
		// focus mode is kept.
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			Log.i(TAG, "Auto focus set");
		}
		// All parameter changes reach the camera in this one call, before the surface is bound.
		camera.setParameters(parameters);
		
		// Binding failures are only logged, and the method returns normally.
		try { camera.setPreviewDisplay(holder); }
		catch (Exception e) { Log.d(TAG, "Error starting camera preview: " + e.getMessage()); }
	}
	
	public int getCameraCount() {
		
		return Camera.getNumberOfCameras();
	}
	
	/** @return The ID of the current camera. */
	public int getCameraId() { return cameraId; }

	/**
	 * Reported flash modes minus red-eye and torch, or null without flash support; refreshed on
	 * each openCamera.
	 */
	public List<String> getFlashModes() { return flashModes; }
	
	/**
	 * Returns false when there is no camera or openCamera throws a RuntimeException. The
	 * callback is registered before opening.
	 */
	public boolean init() {
		
		final int cameraCount = Camera.getNumberOfCameras();
		if (cameraCount <= 0) { return false; }
		// Without a saved preference the last camera id, count - 1, is used.
		cameraId = CoreUtils.getPreferences().getInt("SelfieTime.LastUsedCameraId", cameraCount - 1);
		holder = getHolder();
		holder.addCallback(this);
		try { openCamera(); } catch (RuntimeException e) { return false; }
		
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		Log.i(TAG, "onMeasure");
		// Width comes from the measure spec; the height is derived from the preview ratio instead.
		// Example: width 1080 with a 1280x960 preview gives 1080 * 1.333 = 1440.
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (previewSizes != null) { previewSize = chooseOptimalPreviewSize(previewSizes, width); }
		
		if (previewSize != null) {
			final int previewHeight = previewSize.height;
			final int previewWidth = previewSize.width;
			float previewAspectRatio = 1f;
			// Long side over short side, so the ratio is at least 1 and the view is taller than
			// wide, matching the 90-degree preview.
			if (previewHeight >= previewWidth) { previewAspectRatio = (float) previewHeight / (float) previewWidth; }
			else { previewAspectRatio = (float) previewWidth / (float) previewHeight; }
			setMeasuredDimension(width, (int) (width * previewAspectRatio));
		}
	}
	
	public void showPreview() {
		
		// Does nothing while a camera is open, so only a released camera is reopened here.
		if (camera != null) { return; }
		
		openCamera();
		// The new layout runs onMeasure, which sets previewSize; configureCamera waits for the
		// one-shot layout listener, and removing it at once stops later layouts from
		// reconfiguring.
		requestLayout();
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			
				observer.removeOnGlobalLayoutListener(this);
				configureCamera();
			}
		});
		// The preview starts right away; configureCamera applies parameters and the surface once
		// the layout pass fires.
		camera.startPreview();
	}
	
	/**
	 * Nulls the camera after release so showPreview and surfaceCreated reopen it. switchCamera
	 * passes false to keep receiving surface events; surfaceDestroyed passes true.
	 */
	void releaseCamera(boolean removeHolderCallback) {
		
		Log.i(TAG, "releaseCamera");
		
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
		if (removeHolderCallback) { holder.removeCallback(this); }
	}
	
	/**
	 * Restarts the preview frozen by onPictureCaptured and clears capturing so the next
	 * takePicture is accepted; a no-op once the camera is released.
	 */
	public void resumePreview() {
		
		Log.i(TAG, "resumePreview");
		if (camera != null) {
			camera.startPreview();
			capturing = false;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Log.e(TAG, "surfaceChanged => w=" + width + ", h=" + height);
		// If your preview can change or rotate, take care of those events here.
		// Make sure to stop the preview before resizing or reformatting it.
		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}
		
		// stop preview before making changes
		try { camera.stopPreview(); }
		catch (Exception e) { }
		
		// set preview size and adjust as necessary
		configureCamera();	// start preview with new settings
		camera.startPreview();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The Surface has been created, open the camera if needed.
		Log.i(TAG, "surfaceCreated");
		// Reopens a camera released by surfaceDestroyed when the surface comes back.
		if (camera == null) { openCamera(); }
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		Log.i(TAG, "surfaceDestroyed");
		releaseCamera(true);
	}
	
	public void setFlashMode(String mode) {
		
		// Without an open camera the mode is dropped; it is not stored for later.
		if (camera == null) { return; }
		
		final Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}
	
	/** Switches to the next camera. This method saves the cameraId in the preferences. */
	public void switchCamera() {
		
		// Releases without removing the holder callback, advances the id with wraparound (with 2
		// cameras: 0 -> 1 -> 0), saves it, and reopens through showPreview, which proceeds because
		// the camera is now null.
		releaseCamera(false);
		cameraId++;
		if (cameraId >= getCameraCount()) { cameraId = 0; }
		CoreUtils.getPreferences().edit().putInt("SelfieTime.LastUsedCameraId", cameraId).apply();
		showPreview();
	}
	
	public void takePicture(PictureCallback callback) {
		
		// The first call sets capturing and proceeds; later calls return until resumePreview
		// resets the flag.
		if (!capturing) { capturing = true; }
		else { return; }
		
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, (data, camera) -> onPictureCaptured(callback, data, camera));
	}
}
