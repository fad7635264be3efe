/*
 * Shows Events from a Realm-backed RealmResultList, sorted by orderKey, optionally filtered by
 * category ids and by days given as date strings. The builder sets the filters map. initialize()
 * must run before loadData, bindView or close, because it creates the result list and the
 * ScheduleItemBinder they use. loadData packs search text, search fields, sort order and a query
 * modifier into QueryOptions, and the modifier adds the filter conditions through applyFilters.
 */
package app.eventlist;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import app.contacts.OptionalDate;
import app.list.EmptyState;
import app.event.data.Event;
import app.event.data.EventRepository;
import app.exhibitor.cells.ScheduleItemBinder;
import app.list.BaseListFragment;
import loader.DataLoader;
import loader.ListInfo;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.ui.list.QueryColumns;
import app.text.StringUtils;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class EventListPresenter extends BaseListFragment<Event> {

  private final static String LOG_TAG = EventListPresenter.class.getSimpleName();

  /**
   * Set by EventListPresenterBuilder, which passes a non-null and possibly empty map.
   * getScreenPath and applyFilters both need it set.
   */
  private Map<FilterKey, String[]> filters;
  private ScheduleItemBinder scheduleItemBinder;
  private RealmResultList<Event, EventRepository> resultList;

  @Inject EventListPresenter(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
    super(pageManager, sponsorBannerProvider);
  }

  void setFilters(Map<FilterKey, String[]> filters) {
    this.filters = filters;
  }

  /**
   * The combined case is checked first, so a map with both keys gets the template path rather than
   * either single-key path.
   */
  @Override protected String getScreenPath() {

    if (filters.containsKey(FilterKey.CATEGORY_IDS) && filters.containsKey(FilterKey.DAYS)) {
      String categories = CoreUtils.joinStrings("_", filters.get(FilterKey.CATEGORY_IDS));
      String days = CoreUtils.joinStrings("_", filters.get(FilterKey.DAYS));
      return StringUtils.format(AnalyticsTracker.ScreenPath.EVENT_LIST_CATEGORY_DAY_TEMPLATE.toString(), categories, days);
    }
    if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
      return AnalyticsTracker.ScreenPath.EVENT_LIST_CATEGORY + CoreUtils.joinStrings("_", filters.get(FilterKey.CATEGORY_IDS));
    }
    if (filters.containsKey(FilterKey.DAYS)) {
      return AnalyticsTracker.ScreenPath.EVENT_LIST_BY_DAY + CoreUtils.joinStrings("_", filters.get(FilterKey.DAYS));
    }

    return AnalyticsTracker.ScreenPath.EVENT_LIST.toString();
  }

  @Override public BannerPlace getSponsorTabBannerPlace() {
    if (sponsorTabKey2 == null) {
      // Unlike DayListPresenter, these banner keys are fixed and do not vary with the filters.
      sponsorTabKey2 = "event_list_SponsorTabBar";
    }

    return super.getSponsorTabBannerPlace();
  }

  @Override public BannerPlace getBottomBannerPlace() {
    if (bottomBannerKey2 == null) {
      bottomBannerKey2 = "event_list_SponsorSandwichBanner";
    }

    return super.getBottomBannerPlace();
  }

  @Override public void loadData(DataLoader.ResultCallback<Event> resultCallback,
      @Nullable String searchString) {
    // Results are sorted by orderKey ascending, while section headers are built from the first
    // letter of the title.
    QueryColumns queryColumns =
        new QueryColumns(new String[] { "orderKey" }, new Sort[] { Sort.ASCENDING });

    QueryOptions<Event> queryOptions = new QueryOptions<>();
    queryOptions.searchText = searchString;
    queryOptions.searchFields = requiredFields();
    // The lambda reads the filters field when it is invoked, not when it is created.
    queryOptions.queryModifier = createQueryModifier();
    queryOptions.sort = queryColumns;

    resultList.loadResults(resultCallback, queryOptions);
  }

  @Override public void initialize() {
    resultList = new RealmResultList<>(Event.class);
    resultList.configure(EventRepository.builder());
    // The binder handles layout, binding, empty-state header and item clicks for every row.
    scheduleItemBinder = new ScheduleItemBinder(dataSource);
  }

  @Override public void bindView(View view, Event item) {
    scheduleItemBinder.bind(view, item);
  }

  @Override public int getLayoutId(Class<? extends Event> forClass) {
    return scheduleItemBinder.getLayoutId();
  }

  @Override public void onItemClick(View view, Event item) {
    scheduleItemBinder.openDetail(view, item);
  }

  @Override protected RealmResultList<Event, EventRepository> getListStore() {
    return resultList;
  }

  @Override public void close() {
    resultList.close();
  }

  @Nullable @Override
  public EmptyState getEmptyState(@NonNull Class<? extends Event> forClass) {
    return scheduleItemBinder.getItemHeader();
  }

  private io.reactivex.functions.Function<RealmQuery<Event>, RealmQuery<Event>> createQueryModifier() {
    return query -> applyFilters(query);
  }

  /**
   * All filter conditions go inside one outer group, and Realm joins consecutive conditions with
   * AND, so an event must match every key. For example, categories {a,b} plus two days keep events
   * whose category ids match a or b and that run on one of the days. With an empty map, the query
   * is returned unchanged.
   */
  private RealmQuery applyFilters(RealmQuery query) throws Exception {
    if (!filters.isEmpty()) {
      query.beginGroup();

      // HashMap key order is not fixed, but because the conditions are ANDed, the order does not
      // change the result.
      for (FilterKey key : filters.keySet()) {
        if (key == FilterKey.DAYS) {
          // query.or() is called only between days, never before the first one.
          boolean firstDay = true;
          query.beginGroup();

          // Unparseable day strings have already been dropped by selectedDays; if none parse, no
          // day condition is added inside this group.
          for (Date day : selectedDays()) {
            if (!firstDay) {
              query.or();
            }
            query.beginGroup()
                .isNotNull("startDate").or()
                .isNotNull("endDate").endGroup();

            // An event matches a day when it starts on or before that day and ends on or after it.
            // For example, day 10 matches an event running from day 9 to day 11, but not one that
            // ends on day 9.
            query.beginGroup()
                .lessThanOrEqualTo("startDate", day)
                .greaterThanOrEqualTo("endDate", day);
            query.endGroup();

            firstDay = false;
          }
          query.endGroup();
        } else {
          // A key with no binding path adds no condition. In practice this branch only handles
          // CATEGORY_IDS.
          String listColumn = ListUtils.getSimpleBindingPath(key);
          if (listColumn != null) {
            query.in(listColumn, filters.get(key));
          }
        }
      }

      query.endGroup();
    }

    return query;
  }

  /**
   * Only called for the DAYS key. It parses each string in order, logs and drops any that fail,
   * and returns the rest. Observable.fromArray emits synchronously, so blockingGet returns at
   * once. The raw List cast gives the Date list.
   */
  private List<Date> selectedDays() {
    return (List) io.reactivex.Observable.fromArray(filters.get(FilterKey.DAYS))
        .map(EventListPresenter::parseDate)
        .filter(OptionalDate::isPresent)
        .map(OptionalDate::get)
        .toList()
        .blockingGet();
  }

  /**
   * Returns an empty OptionalDate instead of throwing, so one bad string does not abort the whole
   * list. It uses CoreUtils.getDateFormat(), the same format EventListPresenterBuilder.withDates
   * uses to write dates, so those strings parse back.
   */
  private static OptionalDate parseDate(String date) throws Exception {
    try {
      return OptionalDate.of(CoreUtils.getDateFormat().parse(date));
    } catch (ParseException e) {
      Log.e(LOG_TAG, "invalid date '" + date + "'. ignoring...");
      return OptionalDate.empty();
    }
  }

  /**
   * Upper-cases the first character of the title, so "workshop" gives "W"; this needs a non-empty
   * title.
   */
  private static String sectionTitle(Event event) throws Exception {
    return String.valueOf(event.getTitle().charAt(0)).toUpperCase();
  }

  /**
   * Returns a new set on each call. infoText is searched only when AppConfig enables
   * searchInfoText.
   */
  public static Set<String> requiredFields() {
    Set<String> searchFields = new HashSet<>();
    searchFields.add("lowerCaseSearchString");
    searchFields.add("name");

    if (AppConfig.getInstance().searchInfoText) {
      searchFields.add("infoText");
    }

    return searchFields;
  }

  @Override public void fillListInfo(ListInfo info) {
    resultList.displaySections(info, EventListPresenter::sectionTitle);
  }
}
