package de.elmenex.module.android.bannerengine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.elmenex.module.android.bannerengine.BannerPlace.PlaceProperty;
import de.elmenex.module.android.bannerengine.gallery.SponsorGalleryView;

import appevents.SponsorUpdateFinishedEvent;
import topics.TopicSwitchedEvent;
import bannerdata.Banner;
import bannerdata.BannerComparator;
import bannerevents.SplashBannerClosedEvent;
import banners.BannerDelegate;
import util.BitmapLoader;
import app.text.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows banners of its places in bound views. Static places are shown once per refresh, switching
 * places rotate on a shared Timer, and forced places open SplashActivity. Registers on the default
 * EventBus at construction; release unregisters.
 */
public class BannerController implements View.OnClickListener, Serializable {

	private static final String TAG = BannerController.class.getSimpleName();

	private WeakHashMap<View, Banner> boundViews;

	private WeakHashMap<View, BannerPlace> viewPlaces;

	private Set<BannerPlace> bannerPlaces;

	private Timer switchTimer;

	private int currentIndex;

	private boolean clickEnabled;

	private BannerDelegate bannerHandler;

	private Activity activity;

	private boolean hasBanners;

	private int visibility;

	private SharedPreferences prefs;

	private Map<BannerPlace, Banner> splashBanners;

	/**
	 * Don't allow to be created without the builder.
	 */
	private BannerController() {
		// Weak keys so that binding a view here does not keep it alive.
		boundViews = new WeakHashMap<>();
		viewPlaces = new WeakHashMap<>();
		bannerPlaces = new HashSet<>();
		splashBanners = new HashMap<>();
		visibility = View.GONE;
		clickEnabled = true;
		EventBus.getDefault().register(this);
	}

	private void refreshBanners() {
		// The timer stops and views are emptied before each list is cleared; addPlace then reloads
		// it, because loadBanners only fetches for an empty list.
		stopTimer();
		clearViews();
		for (BannerPlace place : bannerPlaces) {
			place.getBanners().clear();
			addPlace(place);
		}
		refresh();
	}

	/**
	 * @return The builder for banner controllers.
	 * @param view The view to display the banners in.
	 */
	public static BannerBuilder createBuilder(View view) {
		return new BannerBuilder(view);
	}

	private List<Banner> loadBanners(BannerPlace place) {
		try {
			// A place that already holds banners keeps them without a new query.
			if (place.getBanners().isEmpty()) {
				List<Banner> banners = bannerHandler.getBanners(place);
				Collections.sort(banners, new BannerComparator());
				place.setBanners(banners);
			}
			return place.getBanners();
		} catch (SQLException e) {
			Log.e(TAG, "failed to get banners for banner place " + place, e);
			// On a query failure the place keeps its empty list, and later display calls skip it.
			return Collections.emptyList();
		}
	}

	private void showBanner(final View view, final BannerPlace place, int placeOffset) {
		boolean validView = view != null;
		boolean notEmpty = validView && !place.getBanners().isEmpty();
		if (notEmpty) {
			List<Banner> banners = place.getBanners();
			if (view instanceof ImageView) {
				// currentIndex is shared by all non-switching places. A negative offset continues
				// from it; otherwise the offset wraps, e.g. 7 with 3 banners gives index 1.
				currentIndex = placeOffset < 0 ? currentIndex % banners.size() : placeOffset % banners.size();
				ImageView imageView = (ImageView) view;

				Banner banner = banners.get(currentIndex);
				Bitmap bitmap = BitmapLoader.loadBitmap(activity, banner.getImagePath(), false);
				if (bitmap != null) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
					boundViews.put(view, banner);
					bannerHandler.onBannerShown(banner);
				}
				// Advances even when the bitmap failed to load, so the next call tries the next
				// banner.
				currentIndex = (currentIndex + 1) % banners.size();
			} else if (view instanceof SponsorGalleryView) {
				SponsorGalleryView imageView = (SponsorGalleryView) view;
				imageView.setVisibility(View.VISIBLE);
				imageView.setSponsors(banners);
				imageView.setBannerHandler(bannerHandler);
				imageView.start();
			}
		}
	}

	private void showStaticBanners() {
		for (BannerPlace place : bannerPlaces) {
			if (!place.isSwitching()) {
				if (place.isForced()) {
					showSplash(place);
				} else {
					for (WeakReference<View> view : place.getViews()) {
						showBanner(view.get(), place, -1);
					}
				}
			}
		}
	}

	/**
	 * Opens a random banner of a forced place at most once per DELAY seconds per place id, counted
	 * from the stored time.
	 */
	private void showSplash(BannerPlace place) {
		boolean mayDisplay;
		long currentTime = System.currentTimeMillis();
		if (place.getBanners().isEmpty()) {
			return;
		}
		// E.g. DELAY 30 gives 30000 ms; with a stored time t, the splash may show again from t +
		// 30000.
		Long delay = place.getLongProperty(PlaceProperty.DELAY, 30L) * 1000;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		Long lastRun =
				prefs.getLong(BannerPlace.class.getName() + place.getPlaceId(), 0);
		mayDisplay = currentTime >= (lastRun + delay);
		if (mayDisplay) {
			Random rand = new Random();
			int bannerIndex = rand.nextInt(place.getBanners().size());
			splashBanners.put(place, place.getBanners().get(bannerIndex));
			long displayTime = place.getLongProperty(PlaceProperty.DISPLAY_TIME, 5L) * 1000;
			Intent intent = new Intent(activity, SplashActivity.class);
			intent.putExtra("SplashBannerDuration", displayTime);
			intent.putExtra("SplashBannerPlaceId", place.getPlaceId());
			intent.putExtra("SplashBannerIndex", bannerIndex);
			intent.putExtra("SplashBannerImagePath", place.getBanners().get(bannerIndex).getImagePath());

			// Stores the planned end of the splash; the close event later replaces it with the
			// real close time.
			long viewed = System.currentTimeMillis() + displayTime;
			prefs.edit().putLong(BannerPlace.class.getName() + place.getPlaceId(), viewed).apply();

			activity.startActivity(intent);
			bannerHandler.onBannerShown(place.getBanners().get(bannerIndex));
		}
	}

	private void startSwitching(View view, BannerPlace place, boolean forced, int placeOffset) {
		if (view == null || place.getBanners().isEmpty()) {
			return;
		}
		if (!(view instanceof ImageView)) {
			Log.w(TAG, "views for a switching banner place must be an instance of "
					+ ImageView.class.getSimpleName()
					+ " but is " + view.getClass().getSimpleName());
			return;
		}

		// A forced start replaces the shared timer, which cancels every switch task already
		// running. A non-forced start uses the timer created by startSwitchingBanners.
		if (forced) {
			stopTimer();
			switchTimer = new Timer();
		}

		List<Banner> banners = place.getBanners();

		int index;
		if (placeOffset < 0) {
			index = 0;
		} else {
			index = placeOffset % banners.size();
		}

		ImageView imageView = (ImageView) view;
		Bitmap bitmap = BitmapLoader.loadBitmap(activity, banners.get(index).getImagePath(), false);
		if (bitmap != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
		}

		BannerSwitchTask task = new BannerSwitchTask(activity,
				imageView, this, bannerHandler, banners, visibility);

		long delaySec = place.getLongProperty(PlaceProperty.SWITCH_INTERVAL, 10L);
		// SWITCH_INTERVAL is in seconds (default 10); the first run fires at once.
		switchTimer.schedule(task, 0, delaySec * 1000);
	}

	private void startSwitchingBanners() {
		// Returns while a timer exists, so repeated refresh calls do not schedule duplicate tasks.
		if (switchTimer != null) {
			return;
		}

		stopTimer();
		switchTimer = new Timer();

		for (BannerPlace place : bannerPlaces) {
			if (place.isSwitching()) {
				for (WeakReference<View> view : place.getViews()) {
					startSwitching(view.get(), place, false, -1);
				}
			}
		}
	}

	/**
	 * @return A binder of a new builder that has no view or place bound.
	 */
	public static BannerBuilder.BannerBinder createBinder() {
		return new BannerBuilder(null).bindPlace(null);
	}

	/**
	 * Stops the timer and sets the switchTimer field to null. Does nothing if this controller doesn't have any banners.
	 */
	public void stopTimer() {
		if (!hasBanners) {
			return;
		}
		if (switchTimer != null) {
			switchTimer.cancel();
			switchTimer.purge();
			switchTimer = null;
		}
	}

	/**
	 * Adds a banner place that doesn't need to be bound to a view. Useful for
	 * splash screens.<br>
	 * These won't be shown unless a call to {@link #showPlace(BannerPlace)} is
	 * made with the same place.
	 * 
	 * @param place The place.
	 * @return This BannerController.
	 */
	public BannerController addPlace(BannerPlace place) {
		if (place == null) {
			return this;
		}

		// A single place with banners is enough; this never sets hasBanners back to false.
		if (!loadBanners(place).isEmpty()) {
			hasBanners = true;
		} else {
			Log.i(TAG, "no banners found for banner place " + place);
		}
		this.bannerPlaces.add(place);

		return this;
	}

	/**
	 * Binds the provided banner place to the given view and registers this
	 * controller as the view's click listener unless the place is switching.
	 * 
	 * @param view The view.
	 * @param place The place.
	 */
	public void bindView(View view, BannerPlace place) {
		if (view == null || place == null) {
			return;
		}
		// Places compare by id, so a place whose id is already present is not added again.
		if (!this.bannerPlaces.contains(place)) {
			addPlace(place);
		}
		place.addView(view);
		if (!place.isSwitching()) {
			view.setOnClickListener(this);
		}
		viewPlaces.put(view, place);
	}

	/**
	 * Forces a banner place to be displayed.
	 * 
	 * @param place The place.
	 */
	public void showPlace(BannerPlace place) {
		if (place == null) {
			return;
		}
		// A forced place is shown as a splash on the next refresh, not here.
		place.setForced(true);
		if (!this.bannerPlaces.contains(place)) {
			addPlace(place);
		}
	}

	/**
	 * @param clickEnabled Whether or not clicks on banners are passed on to
	 *            the banner handler.
	 */
	public void setClickEnabled(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	void handleBannerClick(Banner banner) {
		if (!clickEnabled) {
			return;
		}

		String clickUrl = banner.getClickUrl();
		// Only a non-empty click URL other than "none", in any case, reaches the handler.
		if (!StringUtils.isEmpty(clickUrl) && !"none".equalsIgnoreCase(clickUrl)) {
			bannerHandler.onBannerClicked(banner);
		}
	}

	/**
	 * Immediately shows a banner at the current position, that is if it is
	 * bound to a view.
	 * 
	 * @param view The view to show the banner in.
	 */
	public void showView(View view) {
		showViewAt(view, -1);
	}

	/**
	 * Shows a banner at the given position, that is if it is bound to a view.
	 * 
	 * @param view The view to show the banner at.
	 * @param placeOffset The position in the list to show the banner at.
	 * @throws java.lang.IllegalArgumentException If the specified view wasn't bound to any place.
	 */
	public void showViewAt(View view, int placeOffset) {
		BannerPlace place = viewPlaces.get(view);
		if (place == null) {
			// Only views passed to bindView are found here.
			throw new IllegalArgumentException("view unbound");
		}
		if (!place.isSwitching()) {
			showBanner(view, place, placeOffset);
		} else {
			// Replaces the shared timer, restarts every view of this place at the offset and the
			// other switching places from their first banner.
			if (!place.getBanners().isEmpty()) {
				stopTimer();
				switchTimer = new Timer();
				for (BannerPlace other : bannerPlaces) {
					if (other.isSwitching() && !other.equals(place)) {
						for (WeakReference<View> v : other.getViews()) {
							startSwitching(v.get(), other, false, -1);
						}
					}
				}
			}
			for (WeakReference<View> v : place.getViews()) {
				startSwitching(v.get(), place, false, placeOffset);
			}
		}
	}

	/**
	 * Refreshes all timers and banners. Does nothing if this controller doesn't have any banners.
	 */
	public void refresh() {
		if (!hasBanners) {
			return;
		}
		startSwitchingBanners();
		showStaticBanners();
	}

	@Override public void onClick(View v) {
		if (!boundViews.containsKey(v)) {
			// boundViews only holds a view once a banner bitmap was loaded into it, so a click
			// before that ends here.
			Log.wtf(TAG, "unbound view clicked, that's strange!");
			return;
		}
		handleBannerClick(boundViews.get(v));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSplashBannerClosedEvent(SplashBannerClosedEvent event) {
		BannerPlace place = null;
		for (BannerPlace bannerPlace : bannerPlaces) {
			if (event.placeId.equals(bannerPlace.getPlaceId())) {
				place = bannerPlace;
				break;
			}
		}
		if (place == null) {
			return;
		}
		// The DELAY of this place now counts from when the splash actually closed.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong(BannerPlace.class.getName() + place.getPlaceId(), System.currentTimeMillis())
				.apply();
		Banner shown = splashBanners.remove(place);
		if (event.result == 1 && shown != null) {
			// The banner the splash showed is the one kept when this controller opened it.
			handleBannerClick(shown);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSponsorUpdateFinishedEvent(SponsorUpdateFinishedEvent event) {
		refreshBanners();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTopicSwitchedEvent(TopicSwitchedEvent event) {
		refreshBanners();
	}

	public boolean isBound(View bannerView) {
		return viewPlaces.containsKey(bannerView);
	}

	public void release() {
		// Unregisters before the hasBanners check, so a controller without banners still stops
		// receiving events.
		EventBus.getDefault().unregister(this);
		if (!hasBanners) {
			return;
		}
		stopTimer();
		clearViews();
		bannerPlaces.clear();
		activity = null;
		hasBanners = false;
	}

	public void clearViews() {
		if (!hasBanners) {
			return;
		}
		for (BannerPlace place : bannerPlaces) {
			for (WeakReference<View> viewRef : place.getViews()) {
				View view = viewRef.get();
				if (view == null) {
					continue;
				}
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(null);
					// Emptied views take the configured visibility, GONE by default.
					imageView.setVisibility(visibility);
					continue;
				}
				if (view instanceof SponsorGalleryView) {
					SponsorGalleryView galleryView = (SponsorGalleryView) view;
					galleryView.setVisibility(visibility);
					galleryView.clear();
				}
			}
		}
	}

	public void unbindView(View v) {
		if (v == null) {
			return;
		}
		BannerPlace place = viewPlaces.remove(v);
		if (place == null) {
			return;
		}
		// Matching references are cleared, not removed; the loops over views skip cleared entries.
		for (WeakReference<View> viewRef : place.getViews()) {
			if (v.equals(viewRef.get())) {
				viewRef.clear();
			}
		}
	}

	/**
	 * Builder for a BannerController.
	 */
	public static class BannerBuilder {

		private BannerController controller;

		private View view;

		private BannerBuilder(View view) {
			controller = new BannerController();
			this.view = view;
		}

		public BannerBinder bindPlace(BannerPlace place) {
			return new BannerBinder(view, place);
		}

		/**
		 * Binds a place to a view.
		 */
		public class BannerBinder {

			private final View view;
			private final BannerPlace place;

			private BannerBinder(View view, BannerPlace place) {
				this.view = view;
				this.place = place;
			}

			public BannerController build() {
				// Activity and handler are required. A binder from createBinder has no view or
				// place, so nothing is bound.
				if (controller.activity == null) {
					throw new IllegalStateException("activity must be set");
				}
				if (controller.bannerHandler == null) {
					throw new IllegalStateException("banner handler must be set");
				}
				if (view != null && place != null) {
					controller.bindView(view, place);
				}
				return controller;
			}

			public BannerBinder setActivity(Activity activity) {
				controller.activity = activity;
				return this;
			}

			public BannerBinder setBannerHandler(BannerDelegate bannerHandler) {
				controller.bannerHandler = bannerHandler;
				return this;
			}
		}
	}

	/**
	 * Sets the visibility the view will get assigned when no banner is available.
	 * 
	 * @param value The visibility value. Invalid values are ignored.
	 */
	public BannerController setBannerVisibility(int value) {
		// Only GONE, INVISIBLE and VISIBLE are accepted; any other value is logged and the
		// previous one kept.
		if (value != View.GONE && value != View.INVISIBLE && value != View.VISIBLE) {
			Log.w(TAG, "tried to set illegal banner visibility " + value);
		} else {
			visibility = value;
		}
		return this;
	}
}
