/*
 * Turns a filter map of day strings and optional category, event-category or event ids into a
 * TimelineFragment. The builder supplies the map through setFilters. buildFragment then parses the
 * first day into a Bundle and picks one id, and getRegistrationKey derives an analytics screen
 * path from the same map. setFilters must run before either of them, since both read the map
 * directly. The inflated options menu has an item that reopens the same filters as an event-date
 * list through the injected PageManager.
 */
package de.elmenex.messeapp.core.timeline;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.action.PageManager;

import app.content.ActionModeCallback;

import java.util.Optional;

import app.eventdate.FilterKey;

import app.text.StringUtils;

import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Wraps a TimelineFragment into a PageItem.
 */
public class TimelineContainerFragment extends PageItem implements ActionModeCallback {

	/**
	 * Filter values keyed by kind: DAYS must hold at least one parseable date string, and the id
	 * keys are read only through their first element.
	 */
	private Map<FilterKey, String[]> filters;
	private PageManager repository;

	@Inject
	TimelineContainerFragment(final PageManager repository) {
		this.repository = repository;
	}

	/**
	 * Parses one day string with the shared date format. An unparseable string is logged and
	 * yields an empty Optional, so a bad string drops out of the stream without ending it.
	 */
	private static Optional parseDate(String date) throws Exception {
		try {
			return Optional.of(CoreUtils.getDateFormat().parse(date));
		} catch (ParseException e) {
			Log.e("Timeline", "invalid date '" + date + "'. ignoring...");
		}
		return Optional.empty();
	}

	/**
	 * Converts the DAYS strings to Dates in input order and drops those that fail to parse, so the
	 * list may be shorter than the array; for example one bad and one valid string give a
	 * one-element list. blockingGet waits for the list, which the array source fills at once.
	 */
	private List<Date> getDates() {
		String[] dateStrings = filters.get(FilterKey.DAYS);

		return (List) io.reactivex.Observable.fromArray(dateStrings)
				.map(TimelineContainerFragment::parseDate)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.toList()
				.blockingGet();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.timelineMenu, menu);
	}

	void setFilters(final Map<FilterKey, String[]> filters) {
		this.filters = filters;
	}

	@Override
	protected String getRegistrationKey() {
		// With category ids, the screen path is filled from a template with the first category id
		// and the first day; otherwise the first day is appended to the plain day path.
		if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
			return StringUtils.format(
					AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CATEGORY_DAY_TEMPLATE.toString(),
					filters.get(FilterKey.CATEGORY_IDS)[0], filters.get(FilterKey.DAYS)[0]);
		}
		return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_DAY.toString() + filters.get(FilterKey.DAYS)[0];
	}

	@Override
	protected Fragment buildFragment() {
		final Bundle bundle = new Bundle();
		// Only the first parseable date reaches the fragment, as epoch milliseconds; if no day
		// parses, get(0) throws.
		bundle.putLong("DATE", getDates().get(0).getTime());

		// Only one id is passed on, chosen in priority order: event category, then event, then
		// category.
		if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
			bundle.putString("EVENT_CAT_ID", filters.get(FilterKey.EVENT_CATEGORY_IDS)[0]);
		} else if (filters.containsKey(FilterKey.EVENT_IDS)) {
			bundle.putString("EVENT_ID", filters.get(FilterKey.EVENT_IDS)[0]);
		} else if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
			bundle.putString("CAT_ID", filters.get(FilterKey.CATEGORY_IDS)[0]);
		}

		Fragment fragment = new TimelineFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.timelineMenuItem) {
			// Hands the current filters to the event-date list builder and opens that page,
			// consuming the selection.
			repository.eventDatesListPageItem().setFilters(filters).build().open();
			return true;
		}
		// Unknown items are left for other handlers.
		return false;
	}
}
