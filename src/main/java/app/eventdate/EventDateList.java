/*
 * Shows a list of event dates from Realm and, when grouped by initial, merges them with events
 * that have serial event dates. Package setters store the filter map, time window, grouping,
 * halls, favorites flag and query modifiers; initialize reads compact mode and grouping, so those
 * setters must run before it. loadData passes createQuery as a deferred query modifier, so every
 * run re-applies favorites, the time window, the filter map, hall restriction, the serial flag and
 * the external modifiers. Delivered results go through updateEvents, which may put pinned copies
 * at the head. fillListInfo then builds sections, and buildListKey and getScreenPath derive banner
 * keys and analytics paths from the same state.
 */
package app.eventdate;

import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.action.PageManager;

import app.badge.CategoryType;

import app.contacts.OptionalDate;
import app.contacts.DateTextFormatter;

import app.data2.Stand;

import app.eventlist.EventListPresenter;

import app.event.data.Event;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.event.data.EventRepository;

import app.exhibitor.cells.EventDateItemBinder;
import app.exhibitor.cells.ScheduleItemBinder;

import app.list.BaseListFragment;

import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;

import app.settings.SponsorBannerProvider;

import app.ui.list.MergedList;
import app.ui.list.QueryColumns;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.MergedRealmList;
import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.LinkType;

import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import app.list.EmptyState;
import app.listconfig.Padding;

import app.text.StringUtils;

import io.reactivex.Observable;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import io.reactivex.functions.Function;

/**
 * Items are typed as RealmModel because the list can mix Event rows (serial events in initial
 * grouping) with EventDate rows; each view callback dispatches on the runtime type.
 */
public class EventDateList extends BaseListFragment<RealmModel> {

    /**
     * Chooses the time window createQuery adds: ALL adds nothing, TODAY matches only today's date,
     * and the other three call their own apply method with the same reference instant.
     */
    public enum DateFilter {
        ALL, TODAY, CURRENT, UPCOMING, WHATS_ON_NOW
    }

    private static final String TAG = EventDateList.class.getSimpleName();

    /**
     * Backs every mode; its results reach updateEvents and drive day sections and counts.
     */
    private RealmResultList<EventDate, EventDateRepository> eventDateStore;
    /**
     * Only queried in LEXICOGRAPHICAL_GROUP_BY_INITIAL mode, for events that have serial event
     * dates.
     */
    private RealmResultList<Event, EventRepository> eventStore;

    private boolean compactMode;
    private boolean favoritesOnly;
    private DateFilter dateFilter;
    private SortOrder groupMode;
    /**
     * Maps each filter key to its allowed values. buildListKey, addFilterClauses and getScreenPath
     * call it without a null check, so setFilters must supply a map, possibly empty, before those
     * run.
     */
    private Map<FilterKey, String[]> filters;
    private ScheduleItemBinder itemAdapter;
    private EventDateItemBinder eventDateAdapter;
    /**
     * The list last handed to the callback: a plain copy, a MergedList with pinned entries at its
     * head, or the merged Realm list in initial grouping; sections and counts read it.
     */
    private List<RealmModel> items;
    /**
     * Entries duplicated at the head of items; their count splits the list into the pinned section
     * and the rest.
     */
    private List<EventDate> pinnedEvents;
    /**
     * Set only in initial grouping, to the synchronous count of the serial-event query;
     * getTotalCount returns it while items is still null.
     */
    private int totalCount;
    private String[] hallIds; // restrict results to hall ids
    private Consumer<RealmQuery<?>>[] queryModifiers; 

    @Inject
    EventDateList(PageManager pageManager,
                  SponsorBannerProvider sponsorBannerProvider) {
        // showHeader starts off whenever the map is shown; setCompactMode overwrites it later.
        super(pageManager, sponsorBannerProvider);
        showHeader = !AppConfig.getInstance().showMap;
    }

    /**
     * Keeps today's entries already started and not yet ended, with a missing start or end counted
     * as open. Example at 10:00: 09:30 to 11:00 matches, but 09:00 to 10:00 does not, since the
     * end must be strictly after the reference time.
     */
    private void applyCurrentFilter(RealmQuery<EventDate> query, Date today, Date end) {
        query.equalTo("date", today);
        query.beginGroup().isNull("startTime").or().lessThanOrEqualTo("startTime", end).endGroup();
        query.beginGroup().isNull("endTime").or().greaterThan("endTime", end).endGroup();
    }

    private void applyUpcomingFilter(RealmQuery<EventDate> query, Date today, Date end) {
        // accept event dates of today without a start time or starting within UPCOMING_MINUTES after the reference time
        final int UPCOMING_MINUTES = 2 * 60; // 2 hours
        // Upper bound of the window. Example: reference 10:00 gives 12:00, so starts in (10:00,
        // 12:00] pass and a start exactly at 10:00 does not.
        final Date now = DateTextFormatter.addMinutes(end, UPCOMING_MINUTES);
        query.equalTo("date", today);
        query.beginGroup().isNull("startTime").or().beginGroup().greaterThan("startTime", end).lessThanOrEqualTo("startTime", now).endGroup().endGroup();
    }

    /**
     * The two groups are chained with no or(), so both must hold. Example at 10:00: earlier is
     * 09:45, later 10:30 and reaming 10:15, so a 09:50 start ending 10:20 matches, while one
     * ending 10:10 does not.
     */
    private void applyWhatsOnNowFilter(RealmQuery<EventDate> query, Date today, Date end) {
        // for "whats on now" dates we are a little more elastic then normal:
        // if the event start not more than 15 minutes before now and not more than 30 minutes after now, we are ok
        // and the event is also running, if the end time do not end till 15 minutes after now
        final int EARLIER_MINUTES = 15;
        final Date earlier = DateTextFormatter.addMinutes(end, -EARLIER_MINUTES);
        final int LATER_MINUTES = 30;
        final Date later = DateTextFormatter.addMinutes(end, LATER_MINUTES);

        final int MINUTES_LEFT_UNTIL_EVENT_ENDS = 15;
        final Date reaming = DateTextFormatter.addMinutes(end, MINUTES_LEFT_UNTIL_EVENT_ENDS);
        query.equalTo("date", today);
        query.beginGroup().greaterThanOrEqualTo("startTime", earlier).lessThan("startTime", later).endGroup().beginGroup().isNull("endTime").or().greaterThanOrEqualTo("endTime", reaming).endGroup();
    }

    /**
     * Builds the key used for banner places. Favorites get a fixed key; otherwise suffixes follow
     * a fixed order whatever the map order is. Example: EVENT_IDS ["a","b"] with UPCOMING gives
     * "date_list_event_a_event_b_upcoming". A single category id resolves to its category path
     * through the store's Realm, so eventDateStore must already exist; several ids are appended as
     * given.
     */
    private String buildListKey() {
        if (favoritesOnly) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "eventdate");
        }

        StringBuilder key = new StringBuilder("date_list");

        // category
        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            final String[] categoryIds = filters.get(FilterKey.CATEGORY_IDS);
            if (categoryIds.length == 1) {
                final String paramPath = RealmUtils.getCategoryPath(eventDateStore.getRealm(), categoryIds[0], CategoryType.EVENTDATE);
                key.append("_category_").append(paramPath);
            } else {
                for (String id : categoryIds) {
                    key.append("_category_").append(id);
                }
            }
        }

        // event category
        if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            final String[] categoryIds = filters.get(FilterKey.EVENT_CATEGORY_IDS);
            if (categoryIds.length == 1) {
                final String paramPath = RealmUtils.getCategoryPath(eventDateStore.getRealm(), categoryIds[0], CategoryType.EVENT);
                key.append("_eventcategory_").append(paramPath);
            } else {
                for (String id : filters.get(FilterKey.EVENT_CATEGORY_IDS)) {
                    key.append("_eventcategory_").append(id);
                }
            }
        }

        // event id
        if (filters.containsKey(FilterKey.EVENT_IDS)) {
            for (String id : filters.get(FilterKey.EVENT_IDS)) {
                key.append("_event_").append(id);
            }
        }

        // days
        if (filters.containsKey(FilterKey.DAYS)) {
            for (String id : filters.get(FilterKey.DAYS)) {
                key.append("_day_").append(id);
            }
        }

        // event location id
        if (filters.containsKey(FilterKey.LOCATION_NAMES)) {
            for (String id : filters.get(FilterKey.LOCATION_NAMES)) {
                key.append("_location_").append(id);
            }
        }

        // exhibitor ids
        if (filters.containsKey(FilterKey.EXHIBITOR_IDS)) {
            final String[] stringArray = filters.get(FilterKey.EXHIBITOR_IDS);
            for (String str : stringArray) {
                key.append("_exhibitor_").append(str);
            }
        }

        // date filter
        switch (dateFilter) {
            case CURRENT:
                key.append("_current");
                break;
            case UPCOMING:
                key.append("_upcoming");
                break;
            case WHATS_ON_NOW:
                key.append("_whatson");
                break;
            case TODAY:
            case ALL:
                break;
        }

        return key.toString();
    }

    /**
     * Rendering is done by the event date store with forced sections. A single day filter turns
     * the headers into start-time labels, since every row shares the date; otherwise each header
     * is the formatted date.
     */
    private void applySectionsByDay(ListInfo info) {
        // if only one day is applied as a filter the section header shows the start time
        Function<EventDate, String> labeler;
        final String[] days = filters.get(FilterKey.DAYS);
        final boolean singleDayFilter = (days != null) && (days.length == 1);
        if (singleDayFilter) {
            labeler = eventDate -> formatDayHeader(eventDate);
        } else {
            labeler = eventDate -> formatEventDate(eventDate);
        }

        eventDateStore.renderSections(info, labeler, ListUtils.SectionMode.FORCE_SECTIONS);
    }

    private void applyInitialSections(ListInfo info) {
        Function<RealmModel, String> labeler = item -> initialOf(item);
        // Sections are built from items, so this must run after a load has set it; a header
        // appears only when more than one initial occurs.
        ListUtils.buildSections(info, items, labeler, ListUtils.SectionMode.SHOW_SECTIONS_IF_MORE_THAN_ONE);
    }

    /**
     * Returns null for any type other than Event and EventDate.
     */
    private String getItemName(RealmModel item) {
        if (item instanceof Event) {
            return ((Event) item).getSortName();
        } else if (item instanceof EventDate) {
            return ((EventDate) item).getSortName();
        }
        return null;
    }

    /**
     * All keys go into one group, and consecutive in() calls inside it are ANDed: a row must match
     * every key, while the values of one key are alternatives. DAYS values are parsed into Dates
     * first, and unparsable ones are dropped.
     */
    private void addFilterClauses(RealmQuery<EventDate> query) {
        if (filters.isEmpty()) {
            return;
        }

        query.beginGroup();
        for (FilterKey key : filters.keySet()) {
            // The Realm field path for each key comes from ListUtils, so a key needs a known
            // binding there.
            final String binding = ListUtils.getEventBindingPath(key);
            if (key == FilterKey.DAYS) {
                final List<Date> dates = getDayDates();
                query.in(binding, dates.toArray(new Date[dates.size()]));
            } else {
                query.in(binding, filters.get(key));
            }
        }
        query.endGroup();
    }

    /**
     * Pins entries only when DAYS is the sole filter and filterKey is not blank. It keeps the
     * EventDates in items that have a start time, sorted ascending by it; otherwise it returns an
     * immutable empty list.
     */
    private List<EventDate> loadPinnedEvents() {
        List<EventDate> pinnedEvents = Collections.emptyList();
        if ((filters.size() == 1) && (filters.containsKey(FilterKey.DAYS)) && StringUtils.isNotBlank(filterKey)) {
            pinnedEvents = Observable.fromIterable(items)
                    .map(EventDateList::asEventDate)
                    .filter(EventDateList::hasStartTime)
                    .sorted(EventDateList::compareStartTimes)
                    .toList()
                    .blockingGet();
        }
        return pinnedEvents;
    }

    /**
     * Used as the section label for a single-day list: all-day entries get the full-time label,
     * entries without a start time an empty label, and the rest the start time of day formatted
     * into START_TIME_FORMAT.
     */
    private static String formatDayHeader(EventDate eventDate) throws Exception {
        if (eventDate.isAllDay()) {
            return CoreUtils.getString(R.string.FULLTIME_LABEL);
        }
        if (eventDate.getStartTime() == null) {
            return "";
        }
        final Date time = DateTextFormatter.toTimeOfDay(eventDate.getStartTime());
        return String.format(CoreUtils.getString(R.string.START_TIME_FORMAT), DateTextFormatter.formatSimpleTimeString(time));
    }

    private static String formatEventDate(EventDate eventDate) throws Exception {
        return DateTextFormatter.formatDate(eventDate.getDate());
    }

    /**
     * Section label in initial grouping; the sort name must be non-empty, since charAt(0) throws
     * on an empty one. Other types get an empty label.
     */
    private static String initialOf(RealmModel item) throws Exception {
        if (item instanceof Event) {
            return String.valueOf(((Event) item).getSortName().charAt(0)).toUpperCase();
        }
        if (item instanceof EventDate) {
            return String.valueOf(((EventDate) item).getSortName().charAt(0)).toUpperCase();
        }
        return "";
    }

    /**
     * Yields null for any non-EventDate item.
     */
    private static EventDate asEventDate(RealmModel listItem) throws Exception {
        return (listItem instanceof EventDate) ? (EventDate) listItem : null;
    }

    private static boolean hasStartTime(EventDate eventDate) {
        return (eventDate != null) && (eventDate.getStartTime() != null);
    }

    /**
     * Both start times must be non-null; hasStartTime guarantees this for the pinned stream.
     */
    private static int compareStartTimes(EventDate lhs, EventDate rhs) {
        return lhs.getStartTime().compareTo(rhs.getStartTime());
    }

    /**
     * An invalid value is logged and turned into an empty OptionalDate instead of failing the
     * whole query.
     */
    private static OptionalDate parseDate(String value) {
        try {
            // DAYS strings must match CoreUtils.getDateFormat() to take effect.
            return OptionalDate.of(CoreUtils.getDateFormat().parse(value));
        } catch (ParseException ignored) {
            Log.e(TAG, "invalid date '" + value + "'. ignoring...");
            return OptionalDate.empty();
        }
    }

    /**
     * Keeps the order of the DAYS array. Example: one invalid and one valid string give a single
     * Date. blockingGet returns right away, since the source is a plain array.
     */
    private List<Date> getDayDates() {
        return Observable.fromArray(filters.get(FilterKey.DAYS))
                .map(EventDateList::parseDate)
                .filter(OptionalDate::isPresent)
                .map(OptionalDate::get)
                .toList()
                .blockingGet();
    }

    /**
     * Runs as the store's query modifier. The clause order is favorites, time window, filter map,
     * halls, serial flag, external modifiers, all ANDed. In favorites mode with no stored
     * favorites it returns null instead of a query.
     */
    private RealmQuery createQuery(RealmQuery query) throws Exception {

        if (favoritesOnly) {
            // Favorite ids are read through the async Realm, the same instance family the deferred
            // query runs on.
            final String[] favoriteIds = RealmUtils.getFavoriteIdArray(eventDateStore.getAsyncRealm(), UserContentType.EVENT_DATE);
            if (favoriteIds.length <= 0) {
                return null;
            }
            query.in("realmId", favoriteIds);
        }

        // One captured instant anchors every window limit, so the bounds in each apply method stay
        // consistent with each other.
        final Date now = new Date();
        final Date today = DateTextFormatter.startOfDay(now);
        final Date end = now; // the time filters reckon from now: their limits are offsets from this reference time
        switch (dateFilter) {
            case ALL:
                // we do not filter in this case
                break;
            case TODAY:
                query.equalTo("date", DateTextFormatter.startOfDay(new Date()));
                break;
            case CURRENT:
                applyCurrentFilter(query, today, end);
                break;
            case UPCOMING:
                applyUpcomingFilter(query, today, end);
                break;
            case WHATS_ON_NOW:
                applyWhatsOnNowFilter(query, today, end);
                break;
        }

        // filter
        addFilterClauses(query);

        // filter by halls
        if (hallIds != null && hallIds.length > 0) {
            // first get all stands in the given hall ids
            RealmQuery<Stand> standQuery = query.getRealm().where(Stand.class);
            // Stands are matched by the realmId of their hall, against any of the given hall ids.
            RealmResults<Stand> stands = standQuery.in(ListUtils.joinPath("hall", "realmId"), hallIds).findAll();

            // collect the link parameters of these stands
            List<String> params = new ArrayList<>();
            // Stand ids are the action parameters the location link must carry; with no matching
            // stands the array is empty.
            for (Stand stand : stands) {
                params.add(stand.getId());
            }

            // add filter to ensure only stand actions
            query.beginGroup()
                    .equalTo(ListUtils.joinPath("location", "actionTypeName"), LinkType.STAND_LINK.name())
                    .in(ListUtils.joinPath("location", "actionParams"), params.toArray(new String[0]))
                    .endGroup();
        }

        // serial events filter - only include them in the section of their ordering name
        if (groupMode == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            // In initial grouping, serial entries are left out here; their events come through
            // eventStore and filterSerialEvents instead.
            query.equalTo("isSerial", Boolean.FALSE);
        }

        // query modifiers
        applyQueryModifiers(query);

        return query;
    }

    /**
     * For a to-many link, Realm matches when at least one linked event date is serial.
     */
    private static RealmQuery filterSerialEvents(RealmQuery query) throws Exception {
        // only events that have serial event dates
        return query.equalTo(RealmUtils.joinWithDots("eventDates", "isSerial"), Boolean.TRUE);
    }

    /**
     * Method reference target that extracts field names for QueryColumns.
     */
    private static String getFirst(Pair<String, Sort> pair) throws Exception {
        return pair.first;
    }

    /**
     * Method reference target that extracts sort directions, kept parallel with getFirst.
     */
    private static Sort getSecond(Pair<String, Sort> pair) throws Exception {
        return pair.second;
    }

    /**
     * Day grouping sorts by date, start time, then orderKey, and adds isFulltime before orderKey
     * when exactly one day is filtered. Example: DAYS with one value gives date, startTime,
     * isFulltime, orderKey. Any other grouping puts orderKey first, then date and startTime.
     */
    private QueryOptions<EventDate> createSortedQuery(String query) {
        final List<Pair<String, Sort>> columnNames = new ArrayList<>();
        if (groupMode == SortOrder.CHRONOLOGICAL_GROUP_BY_DAY) {
            final String[] dayFilters = filters.get(FilterKey.DAYS);

            columnNames.add(Pair.create("date", Sort.ASCENDING));
            columnNames.add(Pair.create("startTime", Sort.ASCENDING));
            if ((dayFilters != null) && (dayFilters.length == 1)) {
                columnNames.add(Pair.create("isFulltime", Sort.ASCENDING));
            }
            columnNames.add(Pair.create("orderKey", Sort.ASCENDING));
        } else {
            columnNames.add(Pair.create("orderKey", Sort.ASCENDING));
            columnNames.add(Pair.create("date", Sort.ASCENDING));
            columnNames.add(Pair.create("startTime", Sort.ASCENDING));
        }
        // Both streams keep list order, so fieldNames[i] and sortDirections[i] describe the same
        // column.
        final String[] fieldNames = Observable.fromIterable(columnNames).map(EventDateList::getFirst).toList().blockingGet().toArray(new String[0]);
        final Sort[] sortDirections = Observable.fromIterable(columnNames).map(EventDateList::getSecond).toList().blockingGet().toArray(new Sort[0]);
        QueryColumns columns = new QueryColumns(fieldNames, sortDirections);

        QueryOptions<EventDate> options = new QueryOptions<>();
        options.searchText = query;
        options.searchFields = searchFields();
        // Deferred, so filter fields are read each time the store runs the query, not when the
        // options are built.
        options.queryModifier = createQueryFilter();
        options.sort = columns;

        return options;
    }

    private Function<RealmQuery<EventDate>, RealmQuery<EventDate>> createQueryFilter() {
        return query -> createQuery(query);
    }

    /**
     * Event-side options for initial grouping: search over the event presenter's required fields,
     * restricted to events with serial dates and sorted by orderKey.
     */
    private QueryOptions<Event> createInitialQuery(String queryString) {
        String[] columnNames = {"orderKey"};
        Sort[] sortDirections = {Sort.ASCENDING};
        QueryColumns columns = new QueryColumns(columnNames, sortDirections);

        QueryOptions<Event> options = new QueryOptions<>();
        options.searchText = queryString;
        options.searchFields = EventListPresenter.requiredFields();
        options.queryModifier = query -> EventDateList.filterSerialEvents(query);
        options.sort = columns;

        return options;
    }

    /**
     * Store callback for new event date results. When pins exist, the list becomes pinned entries
     * followed by all results. Example: 5 results with 2 timed gives 7 items, pins at 0 and 1. A
     * null callback only updates state.
     */
    private void updateEvents(DataLoader.ResultCallback<RealmModel> callback, List<EventDate> eventDates) {
        this.items = new ArrayList<>(eventDates);
        this.pinnedEvents = loadPinnedEvents();
        if (!pinnedEvents.isEmpty()) {
            this.items = new MergedList<>(Collections.emptyList());
            this.items.addAll(eventDates);
            for (int idx = 0; idx < pinnedEvents.size(); ++idx) {
                this.items.add(idx, pinnedEvents.get(idx));
            }
        }
        if (callback != null) {
            callback.onResult(items);
        }
    }

    /**
     * Merge comparator for events and event dates by sort name; both items must yield a name.
     */
    private int compareSortKeys(RealmModel lhs, RealmModel rhs) {
        String p1 = getItemName(lhs);
        String p2 = getItemName(rhs);
        return p1.compareTo(p2);
    }

    /**
     * In initial grouping this and updateEvents both set items and call the callback, so the last
     * delivery wins.
     */
    private void updateInitialItems(DataLoader.ResultCallback<RealmModel> callback, MergedRealmList mergedList) {
        items = mergedList;
        if (callback != null) {
            callback.onResult(mergedList);
        }
    }

    /**
     * Builds a new set on each call: five fixed fields plus event location, person names and info
     * text when AppConfig enables them.
     */
    public static Set<String> searchFields() {
        Set<String> searchFields = new HashSet<>();
        searchFields.add("lowerCaseSearchString");
        searchFields.add("name");
        searchFields.add("company");
        searchFields.add(ListUtils.joinPath("location", "name"));           // event location name
        searchFields.add(ListUtils.joinPath("event", "name"));              // event name
        if (AppConfig.getInstance().searchEventLocation) {
            searchFields.add(ListUtils.joinPath("event", "location", "name"));  // location name of the event
        }
        if (AppConfig.getInstance().searchPersons) {
            searchFields.add(ListUtils.joinPath("personBindings", "person", "displayName"));
        }
        if (AppConfig.getInstance().searchInfoText) {
            searchFields.add("infoText");
        }
        return searchFields;
    }

    // package.
    void setDateFilter(DateFilter dateFilter) {
        // Read by createQuery, buildListKey, getScreenPath and getEmptyMessage, and must be
        // non-null for the switches.
        this.dateFilter = dateFilter;
    }

    // package.
    void setFilters(Map<FilterKey, String[]> filterMap) {
        this.filters = filterMap;
    }

    // package.
    void setCompactMode(boolean compact) {
        // Must precede initialize, which picks the layout mode from it; it also overrides the
        // map-based showHeader set by the constructor.
        this.compactMode = compact;
        this.showHeader = !compact;
    }

    // package.
    void setGroupMode(SortOrder groupMode) {
        // Must precede initialize and loadData; it picks the binder grouping flag, the sort
        // columns, the serial clause and the merge path.
        this.groupMode = groupMode;
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // The key is built once and cached, so later filter changes do not alter the banner place.
        if (topBannerKey2 == null) {
            topBannerKey2 = buildListKey() + "_SponsorSplashscreen";
        }
        return super.getTopBannerPlace();
    }

    /**
     * First match wins: favorites, whats-on-now with categories, the other date filters,
     * categories with days, categories, event categories, days, locations, then the default.
     * CATEGORY_IDS beats EVENT_CATEGORY_IDS. Example: ALL with CATEGORY_IDS ["a","b"] and DAYS
     * ["d"] formats the category-day template with "a_b" and "d".
     */
    @Override
    protected String getScreenPath() {
        if (favoritesOnly) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "eventdate");
        }

        if ((this.dateFilter == DateFilter.WHATS_ON_NOW)
                && (filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS))) {
            final String categoriesParam = CoreUtils.joinStrings("_", (filters.containsKey(FilterKey.CATEGORY_IDS))
                    ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS));
            return StringUtils.format(AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CATEGORY_WHATS_ON_NOW_TEMPLATE.toString(), categoriesParam);
        }

        if (this.dateFilter == DateFilter.WHATS_ON_NOW) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_WHATS_ON_NOW.toString();
        }

        if (this.dateFilter == DateFilter.TODAY) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_TODAY.toString();
        }

        if (this.dateFilter == DateFilter.CURRENT) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CURRENT.toString();
        }

        if (this.dateFilter == DateFilter.UPCOMING) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_UPCOMING.toString();
        }

        if ((filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) && filters.containsKey(FilterKey.DAYS)) {
            // categories
            final String categoriesParam = CoreUtils.joinStrings("_", (filters.containsKey(FilterKey.CATEGORY_IDS))
                    ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS));
            // day
            final String dayParam = CoreUtils.joinStrings("_", filters.get(FilterKey.DAYS));
            return StringUtils.format(AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CATEGORY_DAY_TEMPLATE.toString(), categoriesParam, dayParam);
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CATEGORY + CoreUtils.joinStrings("_", filters.get(FilterKey.CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_CATEGORY + CoreUtils.joinStrings("_", filters.get(FilterKey.EVENT_CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.DAYS)) {
            // select day
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_DAY + CoreUtils.joinStrings("_", filters.get(FilterKey.DAYS));
        }
        if (filters.containsKey(FilterKey.LOCATION_NAMES)) {
            // select location
            return AnalyticsTracker.ScreenPath.EVENTDATE_LIST_LOCATION + CoreUtils.joinStrings("_", filters.get(FilterKey.LOCATION_NAMES));
        }

        return AnalyticsTracker.ScreenPath.EVENTDATE_LIST.toString();
    }

    @Override
    public int getLayoutId(Class<? extends RealmModel> itemClazz) {
        // isAssignableFrom also accepts subclasses of the model classes; any other class throws.
        if (Event.class.isAssignableFrom(itemClazz)) {
            return itemAdapter.getLayoutId();
        } else if (EventDate.class.isAssignableFrom(itemClazz)) {
            return eventDateAdapter.getLayoutId();
        }
        throw new IllegalArgumentException("unsupported item class: " + itemClazz);
    }

    /**
     * Creates both stores and binders; it reads compactMode and groupMode, so those setters must
     * be called earlier.
     */
    @Override
    public void initialize() {
        (eventStore = new RealmResultList<>(Event.class)).configure(EventRepository.builder());
        (eventDateStore = new RealmResultList<>(EventDate.class)).configure(EventDateRepository.builder());

        itemAdapter = new ScheduleItemBinder(context);

        // Compact mode gets a fresh Custom layout; otherwise the shared Default instance is used.
        final EventDateItemBinder.LayoutMode layoutMode = compactMode ? new EventDateItemBinder.LayoutMode.Custom() : EventDateItemBinder.LayoutMode.Default.INSTANCE;
        eventDateAdapter = new EventDateItemBinder(context, eventDateStore.getListHandle(), (groupMode == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL), layoutMode);
    }

    @Override
    public void close() {
        // Closes both stores, so no query may run until initialize is called again.
        eventStore.close();
        eventDateStore.close();
    }

    @Override
    public void bindView(View view, RealmModel item) {
        if (item instanceof Event) {
            itemAdapter.bind(view, (Event) item);
        } else if (item instanceof EventDate) {
            eventDateAdapter.bind(view, (EventDate) item);
        }
    }

    /**
     * Event dates always load asynchronously through updateEvents. In initial grouping, serial
     * events are also counted right away, loaded asynchronously and merged with the event dates by
     * sort name; the merged list is delivered through updateInitialItems.
     */
    @Override
    public void loadData(DataLoader.ResultCallback<RealmModel> callback, @Nullable String query) {
        // load events that are part of a serial event without a direct relation, but
        // have an event date/event location to serial event relation
        final QueryOptions<EventDate> eventDateQueryOptions = createSortedQuery(query);
        final RealmResults<EventDate> result = eventDateStore.loadResults((eventDates) -> updateEvents(callback, eventDates), eventDateQueryOptions);

        if (groupMode == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            // Reset so a repeated load does not add to the previous count.
            totalCount = 0;

            List<RealmResults<? extends RealmModel>> resultList = new ArrayList<>();
            resultList.add(result);

            final QueryOptions<Event> eventQueryOptions = createInitialQuery(query);
            final RealmQuery<Event> eventQuery = eventStore.createQuery(eventQueryOptions.searchText, eventQueryOptions.searchFields, eventQueryOptions.queryModifier);
            // count() runs synchronously, giving getTotalCount a value before any async result
            // arrives.
            totalCount += eventQuery.count();
            resultList.add(eventQuery.sort("orderKey").findAllAsync());
            new MergedRealmList(resultList, this::compareSortKeys)
                    .setMergeListener(mergedList -> updateInitialItems(callback, mergedList));
        }
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // A null groupMode throws here; every value other than initial grouping falls through to
        // day sections.
        switch (groupMode) {
            case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                applyInitialSections(info);
                break;
            case CHRONOLOGICAL_GROUP_BY_DAY:
            default:
                applySectionsByDay(info);
                break;
        }

        // add pinned events only when an appropriate day is filtered
        if ((pinnedEvents != null) && !pinnedEvents.isEmpty()) {
            if (!info.hasSections()) {
                info.addSection(CoreUtils.getString(R.string.MORE_ITEMS), items.size() - pinnedEvents.size());
            }
            info.insertSection(0, CoreUtils.getString(R.string.PINNED_EVENTS_HEADER), pinnedEvents.size());
        }
    }

    @Override
    protected RealmResultList<EventDate, EventDateRepository> getListStore() {
        return (groupMode == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) ? eventDateStore : eventDateStore;
    }

    /**
     * Event dates report their option count from the binder; events report none.
     */
    @Override
    public int addBadge(ItemActionBuilder helper, RealmModel item) {
        if (item instanceof EventDate) {
            return eventDateAdapter.getOptionsCount(helper, (EventDate) item);
        }
        return 0;
    }

    @Override
    @Nullable
    public EmptyState getEmptyState(@NonNull Class<? extends RealmModel> itemClazz) {
        // Same type dispatch as getLayoutId; unsupported classes throw instead of returning null.
        if (Event.class.isAssignableFrom(itemClazz)) {
            return itemAdapter.getItemHeader();
        } else if (EventDate.class.isAssignableFrom(itemClazz)) {
            return eventDateAdapter.getItemHeader();
        }
        throw new IllegalArgumentException("unsupported item class: " + itemClazz);
    }

    @Override
    public void onItemClick(View view, RealmModel item) {
        // Events open their detail view; event dates defer to the binder's click handling.
        if (item instanceof Event) {
            itemAdapter.openDetail(view, (Event) item);
        } else if (item instanceof EventDate) {
            eventDateAdapter.onClick(view, (EventDate) item);
        }
    }

    @Override
    public void onItemAction(int position, RealmModel item, RecyclerListAdapter.ActionCallback clickHandler) {
        // Only event dates have item actions; events are ignored.
        if (item instanceof EventDate) {
            eventDateAdapter.onOptionSelected(position, (EventDate) item, clickHandler);
        }
    }

    // package.
    void setQueryModifiers(Consumer<RealmQuery<?>>[] modifiers) {
        // Applied at the end of createQuery; null disables them.
        this.queryModifiers = modifiers;
    }

    // package.
    void setFavoritesOnly(boolean favoritesOnly) {
        // Read by createQuery, buildListKey, titles, empty state and search.
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public boolean isSearchEnabled() {
        // filterKey comes from the base fragment; search is off in favorites or when it is blank.
        return !favoritesOnly && StringUtils.isNotBlank(filterKey);
    }

    @Override
    public int getEmptyIconRes() {
        if (favoritesOnly) {
            return R.drawable.EMPTY_FAVORITES_ICON;
        } else {
            return super.getEmptyIconRes();
        }
    }

    @Override
    public String getEmptyMessage() {
        // Favorites take precedence over the whats-on-now message; other cases use the base text.
        if (favoritesOnly) {
            return CoreUtils.getString(R.string.FAVORITES_EMPTY);
        } else if (this.dateFilter == DateFilter.WHATS_ON_NOW) {
            return CoreUtils.getString(R.string.WHATS_ON_NOW_EMPTY);
        } else {
            return super.getEmptyMessage();
        }
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        // Same build-once caching as the top banner, with a different suffix.
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = buildListKey() + "_SponsorTabBar";
        }
        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        // Same build-once caching as the top banner, with a different suffix.
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = buildListKey() + "_SponsorSandwichBanner";
        }
        return super.getBottomBannerPlace();
    }

    @Override
    public String getTitle() {
        // Only favorites show a count. Example: 3 matches gives the base title followed by " (3)",
        // and zero leaves it bare.
        if (!favoritesOnly) {
            return super.getTitle();
        } else {
            final long totalCount = getTotalCount();
            if (totalCount > 0) {
                return super.getTitle() + " (" + totalCount + ")";
            } else {
                return super.getTitle();
            }
        }
    }

    @Override
    public int getTotalCount() {
        // In initial grouping with no items yet, this starts a load without a callback and returns
        // the event count set synchronously in loadData; event dates are not included until
        // results arrive.
        if (groupMode == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            if (items == null) {
                loadData(null, null);
            } else {
                return items.size();
            }
            return totalCount;
        } else {
            // Outside initial grouping it counts matches without search text under the current
            // filters. If the stores are not initialized, it creates them for this call, then
            // closes them and clears eventDateStore.
            boolean localInit = false;
            if (eventDateStore == null) {
                localInit = true;
                initialize();
            }
            int total = eventDateStore.countMatches(null, searchFields(), createQueryFilter());
            if (localInit) {
                close();
                eventDateStore = null;
            }
            return total;
        }
    }

    @Override
    public Padding getPadding() {
        if (!compactMode) {
            return super.getPadding();
        } else {
            // Compact mode passes 16, 8, 16 and 16 dp converted to pixels; other modes keep the
            // base padding.
            int sides = CoreUtils.dpToPx(16.0F);
            return Padding.of(sides, CoreUtils.dpToPx(8.0F), sides, CoreUtils.dpToPx(16.0F));
        }
    }

    /**
     * Each modifier runs between its own beginGroup() and endGroup() calls, the same pairing used around the other
     * filter groups in this class. A null array adds nothing.
     */
    private void applyQueryModifiers(RealmQuery<?> query) {
        if (queryModifiers == null) {
            return;
        }

        for (Consumer<RealmQuery<?>> modifier : queryModifiers) {
            // The group isolates any or() a modifier adds, so it cannot combine with the earlier
            // clauses.
            query.beginGroup();
            modifier.accept(query);
            query.endGroup();
        }
    }

    // package.
    void setHallIds(String[] hallIds) {
        // Null or empty turns the hall restriction in createQuery off.
        this.hallIds = hallIds;
    }
}
