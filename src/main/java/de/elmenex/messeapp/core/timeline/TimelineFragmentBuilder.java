/*
 * Configures TimelineContainerFragment pages through a filter map. days and dates fill the DAYS
 * entry, filters replaces the whole map, and build hands the map to the container made by the base
 * builder. Dates are formatted with the same shared date format that the container later parses.
 */
package de.elmenex.messeapp.core.timeline;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import app.eventdate.FilterKey;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class TimelineFragmentBuilder extends PageItemBuilder<TimelineFragmentBuilder, TimelineContainerFragment> {

	private Map<FilterKey, String[]> filters = new HashMap<>();

	@Inject TimelineFragmentBuilder(Provider<TimelineContainerFragment> timelineFragmentProvider) {
		super(timelineFragmentProvider);
	}

	@Override @NonNull
	public TimelineContainerFragment build() {
		final TimelineContainerFragment container = super.build();
		container.setFilters(filters);
		return container;
	}

	public TimelineFragmentBuilder days(final String... days) {
		// Nulls are stripped first. If none remain, any earlier DAYS entry stays; otherwise it is
		// replaced.
		String[] nonNullDays = CoreUtils.removeNullsFromArray(String.class, days);
		if (nonNullDays != null && nonNullDays.length > 0) {
			filters.put(FilterKey.DAYS, nonNullDays);
		}
		return this;
	}

	public TimelineFragmentBuilder dates(final Date... dates) {
		// Empty or all-null input changes nothing; otherwise each date is formatted to a string in
		// order and passed to days.
		Date[] nonNullDates = CoreUtils.removeNullsFromArray(Date.class, dates);
		if (nonNullDates == null || nonNullDates.length == 0) return this;

		List<String> datesItems = (List) io.reactivex.Observable.fromArray(nonNullDates)
				.map(CoreUtils.getDateFormat()::format)
				.toList().blockingGet();
		return days(datesItems.toArray(new String[datesItems.size()]));
	}

	public TimelineFragmentBuilder filters(Map<FilterKey, String[]> filters) {
		// Replaces the map itself, so DAYS set earlier by days or dates is dropped, and build
		// passes this same map object to the container.
		this.filters = filters;
		return this;
	}

}
