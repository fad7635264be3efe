/*
 * Shows the composed photo while PhotoProcessor saves it in the background, then enables sharing.
 * onStart starts the save once, guarded by imageLoaded. onProgress shows the composed bitmap while
 * it is still transparent, and onSaved hides the progress bar and fades in the image and share
 * buttons. Share buttons send an ACTION_SEND image intent with a FileProvider URI for the saved
 * file, optionally limited to one app package after checking it is installed and enabled.
 * onDestroy resets PhotoProcessor's static state.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.R;

import java.io.File;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_preview")
public class PreviewActivity extends BaseActivity {
	
	private static final String TAG = "h";
	
	@ViewById(resName = "picture_preview")	ImageView							pictureView;
	@ViewById(resName = "progressbar")		ProgressBar							progressBar;
	
	@ViewById(resName = "share_instagram")	ImageButton						instagramButton;
	@ViewById(resName = "share_twitter")	ImageButton						twitterButton;
	@ViewById(resName = "share_facebook")	ImageButton						facebookButton;
	@ViewById(resName = "share")			ImageButton						shareButton;
	@ViewById(resName = "button_done")		Button							doneButton;
	
	/**
	 * Set once onSaved runs, even when nothing was saved, so a later onStart does not start
	 * another save.
	 */
	private boolean imageLoaded = false;
	
	
	@Override
	public boolean isDetailMode() { return true; }
	
	private void onInstagramClick(View view) { shareToInstagram(); }
	
	private void onTwitterClick(View view) { shareToTwitter(); }
	
	private void onFacebookClick(View view) { shareToFacebook(); }
	
	private void onShareClick(View view) { shareImage(); }
	
	private void onDoneClick(View view) { finish(); }
	
	private void shareImage() { shareToPackage(null); }
	
	/** @param appPackage The package id of the app to share to, or null for any app. */
	private void shareToPackage(final String appPackage) {
		
		// The authority is the package name twice plus ".provider" (package a.b gives
		// "a.b.a.b.provider") and must match the provider declared in the manifest. getSavedFile
		// holds a file only between a successful save and reset.
		final Uri uri = FileProvider.getUriForFile(this, getPackageName() + "." + getPackageName() + ".provider", PhotoProcessor.getSavedFile());
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// A null package leaves the intent open to every matching app in the chooser.
		shareIntent.setPackage(appPackage);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, CoreUtils.getString(R.string.shareText));
		// Lets the receiving app read the content URI without storage permission.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, CoreUtils.getString(R.string.shareChooserTitle)));
	}
	
	/**
	 * Checks if a given package is installed and enabled, and shares the current captured image to it.
	 * @param appPackage The package id of the app to share to.
	 * @param notInstalledResId The toast text to show when the app is not installed.
	 */
	private void shareIfInstalled(final String appPackage, int notInstalledResId) {
		
		boolean appInstalled = false;
		// getApplicationInfo throws NameNotFoundException for a missing package, leaving
		// appInstalled false; an installed but disabled app counts as not installed too.
		try { appInstalled = getPackageManager().getApplicationInfo(appPackage, 0).enabled; }
		catch (PackageManager.NameNotFoundException e) { }
		if (!appInstalled) {
			CoreUtils.showToastResource(notInstalledResId);
			return;
		}
		
		shareToPackage(appPackage);
	}
	
	public void shareToFacebook() { shareIfInstalled("com.facebook.katana", R.string.facebookNotInstalled); }
	
	public void shareToInstagram() { shareIfInstalled("com.instagram.android", R.string.instagramNotInstalled); }
	
	public void shareToTwitter() { shareIfInstalled("com.twitter.android", R.string.twitterNotInstalled); }
	
	
	@Override
	protected void initAfterViews() {
		
		super.initAfterViews();
		
		instagramButton.setOnClickListener(view -> onInstagramClick(view));
		twitterButton.setOnClickListener(view -> onTwitterClick(view));
		facebookButton.setOnClickListener(view -> onFacebookClick(view));
		shareButton.setOnClickListener(view -> onShareClick(view));
		doneButton.setOnClickListener(view -> onDoneClick(view));
		
		// Share buttons start dimmed and disabled because sharing needs the saved file; onSaved
		// enables them.
		instagramButton.setAlpha(0.4f);
		instagramButton.setEnabled(false);
		twitterButton.setAlpha(0.4f);
		twitterButton.setEnabled(false);
		facebookButton.setAlpha(0.4f);
		facebookButton.setEnabled(false);
		shareButton.setAlpha(0.4f);
		shareButton.setEnabled(false);
	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the static source, listener and saved file so the next capture starts fresh and a
		// save still running no longer calls back into this activity.
		PhotoProcessor.reset();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		if (!imageLoaded) {
			// Both callbacks arrive on the UI thread through SaveImageTask, so views can be
			// touched directly.
			PhotoProcessor.saveInBackground(new PhotoProcessor.PhotoCallback() {
			
				@Override
				public void onSaved(File file) {
					
					progressBar.setVisibility(View.GONE);
					// Nothing was saved, so there is nothing to share.
					if (file == null) { imageLoaded = true; return; }
					instagramButton.animate().alpha(1.0f);
					instagramButton.setEnabled(true);
					twitterButton.animate().alpha(1.0f);
					twitterButton.setEnabled(true);
					facebookButton.animate().alpha(1.0f);
					facebookButton.setEnabled(true);
					shareButton.animate().alpha(1.0f);
					shareButton.setEnabled(true);
					
					// Fades in the image that onProgress set with alpha 0.
					pictureView.animate().alpha(1.0f);
					CoreUtils.showToastResource(R.string.pictureSaved);
					
					imageLoaded = true;
				}
				
				@Override
				public void onProgress(Bitmap bitmap) {
					
					pictureView.setVisibility(View.VISIBLE);
					pictureView.setAlpha(0.0f);
					pictureView.setImageBitmap(bitmap);
				}
			});
		}
		
		Log.i(TAG, "onStart");
	}
	
	@Override
	protected void onStop() {
		
		Log.i(TAG, "onStop");
		super.onStop();
	}
}
