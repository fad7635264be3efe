/*
 * Full-screen activity that shows one splash banner described by the launching intent's extras. A
 * delayed handler callback closes it with result 0 once the given duration has passed. The close
 * button also gives result 0 and a banner tap gives 1, and both cancel the pending timeout first.
 * On destroy it recycles the image bitmaps and posts a SplashBannerClosedEvent carrying the
 * result, place ID and banner index. The result therefore reaches the listener through the event
 * bus rather than as an activity result.
 */
package de.elmenex.module.android.bannerengine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app2.R;
import bannerevents.SplashBannerClosedEvent;
import util.BitmapLoader;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends AppCompatActivity {

	private ImageView bannerView, logoView, footerView;
	private int bannerIndex;
	private String placeId;
	private String imagePath;

	private Handler handler;

	/**
	 * 0 for timeout, close button or any other finish, and 1 only for a banner tap; it is read in
	 * onDestroy.
	 */
	private int result;

	/**
	 * Each view has its own try, so a missing or non-bitmap drawable in one view does not stop the
	 * others from being recycled.
	 */
	private void recycleImages() {
		try {
			((BitmapDrawable) bannerView.getDrawable()).getBitmap().recycle();
			bannerView.setImageDrawable(null);
		} catch (Exception ignore) {}
		try {
			((BitmapDrawable) logoView.getDrawable()).getBitmap().recycle();
			logoView.setImageDrawable(null);
		} catch (Exception ignore) {}
		try {
			((BitmapDrawable) footerView.getDrawable()).getBitmap().recycle();
			footerView.setImageDrawable(null);
		} catch (Exception ignore) {}
	}

	private void showBanner() {
		final Bitmap bitmap = BitmapLoader.loadBitmap(this, imagePath, false);
		bannerView.setImageBitmap(bitmap);
		bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		View clickableParent = findViewById(R.id.closeButton);
		clickableParent.setVisibility(View.VISIBLE);
		clickableParent.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Removing the pending timeout keeps it from finishing the activity a second time.
				handler.removeCallbacksAndMessages(null);
				finishWithResult(0);
			}
		});
		bannerView.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				handler.removeCallbacksAndMessages(null);
				finishWithResult(1);
			}
		});
	}

	public void finishWithResult(int i) {
		// Stored before finishing so that onDestroy posts the result chosen here.
		result = i;
		super.finish();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		final Bundle extras = getIntent().getExtras();
		// Milliseconds; Bundle.getLong returns 0 for a missing key, which makes the timeout fire
		// almost at once.
		final long duration = extras.getLong("SplashBannerDuration");
		bannerIndex = extras.getInt("SplashBannerIndex");
		placeId = extras.getString("SplashBannerPlaceId");
		imagePath = extras.getString("SplashBannerImagePath");

		// Created on the main thread in onCreate, so its delayed runnable runs on the UI thread.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				setResult(0, null);
				finishWithResult(0);
			}
		}, duration);

		bannerView = (ImageView) findViewById(R.id.bannerImage);
		logoView = (ImageView) findViewById(R.id.logoImage);
		footerView = (ImageView) findViewById(R.id.footerImage);

		// Must run after the views are looked up, because it uses bannerView.
		showBanner();
	}

	@Override public void onDestroy() {
		// Cancels a still-pending timeout so it cannot fire after destruction.
		handler.removeCallbacksAndMessages(null);
		recycleImages();
		Runtime.getRuntime().gc();
		super.onDestroy();
		EventBus.getDefault().post(
				new SplashBannerClosedEvent(result, placeId, bannerIndex));
	}
}
