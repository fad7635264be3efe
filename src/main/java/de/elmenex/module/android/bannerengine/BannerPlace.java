package de.elmenex.module.android.bannerengine;

import android.view.View;

import bannerdata.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of an area / layout element where banners shall be displayed.
 */
public class BannerPlace {

	private String placeId;

	private String placeName;

	private List<WeakReference<View>> views;

	private List<Banner> banners;

	private boolean forced;

	private boolean switching;

	private Map<PlaceProperty, String> properties;

	/**
	 * Creates a new BannerPlace that can be used to bind a View to a place.
	 * 
	 * @param placeId The ID of the place.
	 * @param placeName The name of the place.
	 */
	public BannerPlace(String placeId, String placeName) {
		// Places switch by default.
		this(placeId, placeName, true);
	}

	/**
	 * Creates a new BannerPlace that can be used to bind a View to a place.
	 * 
	 * @param placeId The ID of the place.
	 * @param placeName The name of the place.
	 * @param switching The place should be switching between banners.
	 */
	public BannerPlace(String placeId, String placeName, boolean switching) {
		this.placeId = placeId;
		this.placeName = placeName;
		this.switching = switching;
		views = new ArrayList<WeakReference<View>>();
		banners = new ArrayList<Banner>();
		properties = new HashMap<PlaceProperty, String>();
	}

	public enum PlaceProperty {
		FIRST_INDEX("firstIndex"), FREQUENCY("frequency"), SWITCH_INTERVAL("switchInterval"), DISPLAY_TIME(
				"displayTime"), DELAY("delay"), MULTI_SPONSOR_BINDING_MODE("multiSponsorBindingMode");

		private PlaceProperty(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}

	}

	/**
	 * FIRST_INDEX must parse to >= 0, DELAY, SWITCH_INTERVAL and DISPLAY_TIME to > 0; other keys
	 * accept any string. A value that does not parse on a checked key fails with "must be a
	 * number", since errorString is only changed after a successful parse.
	 */
	private void validateProperty(PlaceProperty property, String value) {
		boolean valid = true;
		String errorString = "a number";
		try {
			switch (property) {
				case FIRST_INDEX:
					valid = Long.parseLong(value) >= 0;
					errorString = ">= 0";
					break;
				case DELAY:
				case SWITCH_INTERVAL:
				case DISPLAY_TIME:
					// Zero is rejected; these values are multiplied by 1000 for timers, and
					// Timer.schedule throws on a period of 0.
					valid = Long.parseLong(value) > 0;
					errorString = "> 0";
					break;
				default:
					break;
			}
		} catch (NumberFormatException e) {
			valid = false;
		}

		if (!valid) {
			throw new IllegalArgumentException("Property '" + property
					+ "' must be " + errorString);
		}
	}

	/**
	 * Adds a new view represented by its weak reference.
	 * 
	 * @param view The view.
	 */
	void addView(View view) {
		if (view != null) {
			views.add(new WeakReference<View>(view));
		}
	}

	/**
	 * @return The banners that are to be or may be displayed.
	 */
	public List<Banner> getBanners() {
		return banners;
	}

	/**
	 * @param key The key.
	 * @param defaultValue The value to return in case the given key was not set.
	 * @return The long value for the given key, or the default value if {@link java.lang.Long#parseLong(String)} threw a NumberFormatException.
	 */
	public long getLongProperty(PlaceProperty key, long defaultValue) {
		// A missing key gives null, and Long.parseLong(null) throws NumberFormatException, so
		// unset keys return the default.
		String value = properties.get(key);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return The ID of the place.
	 */
	public String getPlaceId() {
		return placeId;
	}

	/**
	 * @return The name of the place.
	 */
	public String getPlaceName() {
		return placeName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || BannerPlace.class != o.getClass()) {
			return false;
		}
		BannerPlace that = (BannerPlace) o;
		// Equality and hashCode use only placeId, so name, switching flag, banners and views don't
		// matter in sets and maps.
		return placeId != null ? placeId.equals(that.placeId) : that.placeId == null;
	}

	/**
	 * @return The weak references to the views bound to this place.
	 */
	List<WeakReference<View>> getViews() {
		return views;
	}

	/**
	 * @return Whether this place was forced to be displayed.
	 */
	boolean isForced() {
		return forced;
	}

	/**
	 * @return Whether the banners in this place should be switching (slideshow-mode).
	 */
	public boolean isSwitching() {
		return switching;
	}

	@Override
	public int hashCode() {
		return placeId != null ? placeId.hashCode() : 0;
	}

	/**
	 * @param banners The banners to display.
	 */
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	/**
	 * @param forced True if this place should be forced to be displayed.
	 */
	void setForced(boolean forced) {
		this.forced = forced;
	}

	/**
	 * Like {@link BannerPlace#setProperty(PlaceProperty, String)} but for number values.
	 * 
	 * @param key The enum of the property to set.
	 * @param value The value of the place property.
	 * @return This BannerPlace.
	 */
	public BannerPlace setLongProperty(PlaceProperty key, long value) {
		// The decimal string of a long always parses, so only the range check can reject it.
		return setProperty(key, value + "");
	}

	/**
	 * @param key The enum of the property to set.
	 * @param value The value of the place property.
	 * @return This place for method chaining.
	 */
	public BannerPlace setProperty(PlaceProperty key, String value) {
		// Validation runs before storing, so a rejected value leaves the previous one in place.
		validateProperty(key, value);
		properties.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return this.placeId;
	}
}
