/*
 * Shows the distinct dates of EventDate records that match the filter map handed in by
 * DayListBuilder, one row per date, and opens a page for the tapped date. loadData queries Realm
 * asynchronously, and onDatesLoaded turns the results into a sorted list that fillListInfo counts.
 * The banner getters and getRegistrationKey derive their keys from the same category filter.
 * setFilters2 must run before any of these, because they all read filters.
 */
package app.eventdate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app.badge.CategoryType;
import app.contacts.DateTextFormatter;
import app.event.data.EventDate;
import app.list.BaseListFragment;
import app.realm2.RealmUtils;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import core.Closeable2;

import io.reactivex.Observable;

import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DayList extends BaseListFragment<Date> {
    private Map<FilterKey, String[]> filters;
    /**
     * Sorted dates from the last load. This stays null until onDatesLoaded first runs, so
     * fillListInfo needs a completed load.
     */
    private List<Date> dates;

    @Inject
    DayList(PageManager manager, SponsorBannerProvider provider) {
        super(manager, provider);
    }

    /**
     * CATEGORY_IDS is preferred over EVENT_CATEGORY_IDS when both are present. A single id is
     * replaced by its event category path, which is looked up in Realm. Several ids are appended
     * as they are, so ids {"a", "b"} give "day_list_eventdates_category_a_category_b". Without
     * either key, the bare prefix is returned.
     */
    private String buildKeyPrefix() {
        final StringBuilder keyPrefix = new StringBuilder("day_list_eventdates");
        String values[] = null;

        if (filters.containsKey(FilterKey.CATEGORY_IDS))
            values = filters.get(FilterKey.CATEGORY_IDS);
        else if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS))
            values = filters.get(FilterKey.EVENT_CATEGORY_IDS);

        if (values != null) {
            if (values.length == 1) {
                String categoryPath = RealmUtils.getCategoryPath(getRealmHolder().getRealm(), values[0], CategoryType.EVENT);
                keyPrefix.append("_category_").append(categoryPath);
            } else {
                for (String id : values) {
                    keyPrefix.append("_category_").append(id);
                }
            }
        }
        return keyPrefix.toString();
    }

    private static Date toDate(EventDate eventDate) throws Exception {
        return eventDate.getDate();
    }

    /**
     * Maps each EventDate to its date and sorts the dates ascending, since the query applies no
     * order. The list is stored for fillListInfo before it is handed to the callback.
     */
    private void onDatesLoaded(DataLoader.ResultCallback<Date> callback, List<EventDate> list) throws Exception {
        //noinspection unchecked
        this.dates = (List<Date>) Observable.fromIterable(list).map(DayList::toDate).toList().blockingGet();
        Collections.sort(this.dates);
        callback.onResult(this.dates);
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // The inherited key is computed only on the first call, because building the prefix reads
        // filters and may query Realm. Later calls reuse it before delegating to the superclass.
        if (topBannerKey2 == null)
            topBannerKey2 = buildKeyPrefix() + "_SponsorSplashscreen";

        return super.getTopBannerPlace();
    }

    @Override
    public void bindView(View view, Date currentDate) {
        TextView title = view.findViewById(R.id.title);
        title.setText(DateTextFormatter.formatDate(currentDate, false));
    }

    @Override
    public int getLayoutId(Class<? extends Date> type) {
        return R.layout.list_item_text;
    }

    @Override
    public void onItemClick(View view, Date date) {
        // The showAds flag picks the target: either a timeline page, or an event-dates list for
        // the tapped day that is grouped by day and titled with that day.
        if (AppConfig.getInstance().showAds) {
            this.dataSource.timelinePageItem()
                    .filters(new HashMap<>(filters))
                    .dates(date)
                    .build()
                    .open();
        } else {
            // The map is copied because setDates adds a DAYS entry to the builder's map. Passing
            // the original would put the tapped day into this list's own filters and narrow its
            // next load.
            this.dataSource.eventDatesListPageItem()
                    .setFilters(new HashMap<>(filters))
                    .setDates(date)
                    .setGroupBy(SortOrder.CHRONOLOGICAL_GROUP_BY_DAY)
                    .withTitle(DateTextFormatter.formatDay(date))
                    .build()
                    .open();
        }
    }

    void setFilters2(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    @Override
    protected String getRegistrationKey() {
        // Lists without a category filter report the plain sub-event day list screen.
        if (!(filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)))
            return AnalyticsTracker.ScreenPath.DAY_LIST_SUBEVENT.toString();

        // Same precedence as buildKeyPrefix. The ids are appended joined with "_", so sorted ids
        // from ListBuilder always give the same key.
        final String values[] = filters.containsKey(FilterKey.CATEGORY_IDS) ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS);
        return AnalyticsTracker.ScreenPath.DAY_LIST_SUBEVENT_CATEGORY.toString() + CoreUtils.joinStrings("_", values);
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Date> callback, @Nullable String filterKey) {
        final RealmQuery<EventDate> query = getRealmHolder().getRealm().where(EventDate.class);

        // With no filters, the query matches every EventDate. Otherwise each key adds an
        // in-condition on the field path ListUtils gives for it. Realm joins conditions inside the
        // group with AND, so a record must match one value of every key.
        if (!this.filters.isEmpty()) {
            query.beginGroup(); //group

            for (FilterKey key : this.filters.keySet()) {
                query.in(ListUtils.getEventBindingPath(key), this.filters.get(key));
            }
            query.endGroup(); //end group
        }

        // distinct on date keeps one EventDate per date value, so each day appears once. The async
        // results go to onDatesLoaded.
        RealmUtils.observeResults(query.distinct("date").findAllAsync(), list -> this.onDatesLoaded(callback, list));
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        // Same lazy key caching as the top banner, with the tab bar suffix.
        if (sponsorTabKey2 == null)
            sponsorTabKey2 = buildKeyPrefix() + "_SponsorTabBar";

        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (bottomBannerKey2 == null)
            bottomBannerKey2 = buildKeyPrefix() + "_SponsorSandwichBanner";

        return super.getBottomBannerPlace();
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // Only the item count is set; no sections are built for days.
        info.itemCount = this.dates.size();
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
        return null;
    }

    @Override
    public void close() {
    }
}
