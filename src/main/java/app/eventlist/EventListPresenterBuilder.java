/*
 * Collects event-list filters into a map keyed by FilterKey and hands that map to the presenter in
 * build(). Nulls are removed from categories and days, and categories are sorted. Empty input
 * leaves any earlier filter for that key unchanged rather than clearing it. withDates turns Dates
 * into day strings in the format EventListPresenter parses.
 */
package app.eventlist;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class EventListPresenterBuilder
    extends BaseListFragmentBuilder<EventListPresenterBuilder, EventListPresenter> {

  private Map<FilterKey, String[]> filters;

  @Inject EventListPresenterBuilder(Provider<EventListPresenter> presenterProvider) {
    super(presenterProvider);

    // The map is created here so the with-methods can add to it before build() is called.
    initFilters();
  }

  @NonNull @Override protected String getDefaultTitle() {
    return CoreUtils.getString(R.string.event_list_title);
  }

  private void initFilters() {
    this.filters = new HashMap<>();
  }

  @NonNull @Override public EventListPresenter build() {
    EventListPresenter presenter = super.build();
    // The presenter receives this same map, not a copy, so with-calls made after build() also
    // change that presenter's filters.
    presenter.setFilters(filters);
    return presenter;
  }

  /**
   * Only show events with one or more of these categories attached.
   *
   * @param categoryIds the ids.
   * @return this builder's instance for chaining.
   */
  public EventListPresenterBuilder withCategoryIds(String... categoryIds) {
    categoryIds = CoreUtils.removeNullsFromArray(String.class, categoryIds);
    if (categoryIds != null && categoryIds.length > 0) {
      Arrays.sort(categoryIds);
      filters.put(FilterKey.CATEGORY_IDS, categoryIds);
    }
    return this;
  }

  public EventListPresenterBuilder withDays(String... days) {
    days = CoreUtils.removeNullsFromArray(String.class, days);
    if (days != null && days.length > 0) {
      filters.put(FilterKey.DAYS, days);
    }
    return this;
  }

  /**
   * Dates are formatted in the order given; null or empty input returns without touching the
   * filters.
   */
  public EventListPresenterBuilder withDates(Date... dates) {
    dates = CoreUtils.removeNullsFromArray(Date.class, dates);

    if (dates == null || dates.length == 0) {
      return this;
    }

    List<String> days =
      (List) io.reactivex.Observable.fromArray(dates).map(CoreUtils.getDateFormat()::format).toList().blockingGet();

    return withDays(days.toArray(new String[days.size()]));
  }
}
