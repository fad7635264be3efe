package app.tracking;

import de.elmenex.messeapp.core.AnalyticsTracker;

/**
 * Tracks the screen of a list page when its list starts loading.
 */
public final class ListLoadTracker {

	private ListLoadTracker() {
	}

	/**
	 * The page's tracking name is the screen id; the list's fragment tag is the screen name.
	 */
	public static void onListWillLoad(String fragmentTag, String trackingName) {
		AnalyticsTracker.getInstance().sendScreenView(trackingName, fragmentTag);
	}
}
