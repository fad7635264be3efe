/*
 * Timer task that cycles one ImageView through a fixed banner list. Each run moves to the next
 * index (except the first run), loads the bitmap on the timer thread and hands it to the UI thread
 * to display. It then reports the shown banner to the delegate. Taps on the image go to the
 * controller with the banner at the current index.
 */
package de.elmenex.module.android.bannerengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import bannerdata.Banner;
import banners.BannerDelegate;
import util.BitmapLoader;

import java.util.List;
import java.util.TimerTask;

public class BannerSwitchTask extends TimerTask implements View.OnClickListener {

	private ImageView imageView;

	private Activity activity;

	/**
	 * Volatile because the timer thread writes the index in run while onClick reads it on the UI
	 * thread.
	 */
	private volatile int index;

	private List<Banner> banners;

	private BannerDelegate bannerHandler;

	private boolean firstRun;

	private BannerController controller;

	private int emptyVisibility;

	public BannerSwitchTask(Activity activity, ImageView imageView,
			BannerController controller, BannerDelegate bannerHandler, List<Banner> banners,
			int emptyVisibility) {
		this.activity = activity;
		this.imageView = imageView;
		this.banners = banners;
		this.controller = controller;
		this.bannerHandler = bannerHandler;
		this.emptyVisibility = emptyVisibility;
		firstRun = true;
		// Replaces any click listener already set on the view, so taps follow this task's current
		// banner.
		imageView.setOnClickListener(this);
	}

	private void showBitmap(final Bitmap bitmap) {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				// A bitmap that failed to load hides the view with the configured empty visibility
				// instead of showing a stale image.
				if (bitmap == null) {
					imageView.setVisibility(emptyVisibility);
				} else {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		controller.handleBannerClick(banners.get(index));
	}

	@Override
	public void run() {
		// The first run shows index 0; later runs advance and wrap, so with 3 banners the order is
		// 0, 1, 2, 0.
		if (!firstRun) {
			index = (index + 1) % banners.size();
		}
		Banner banner = banners.get(index);
		Bitmap bitmap = BitmapLoader.loadBitmap(activity, banner.getImagePath(), false);
		showBitmap(bitmap);
		// With a single banner, only the first run reports a view, because every later run
		// redisplays the same banner.
		if (banners.size() > 1 || firstRun) {
			bannerHandler.onBannerShown(banner);
		}
		firstRun = false;
	}
}
