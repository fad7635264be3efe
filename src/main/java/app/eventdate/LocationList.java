/*
 * Lists the distinct location names of EventDate records, optionally narrowed by a search text,
 * sorted alphabetically and split into first-letter sections. Tapping a name opens an event-dates
 * list for that location. loadData queries Realm asynchronously. onNamesLoaded then filters,
 * deduplicates and sorts the names and keeps them for fillListInfo, which builds sections from
 * them.
 */
package app.eventdate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app.event.data.EventDate;
import app.list.BaseListFragment;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.list.ListUtils;

import core.Closeable2;

import app.text.StringUtils;

import io.reactivex.Observable;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import app.realm2.RealmUtils;

public class LocationList extends BaseListFragment<String> {
    /**
     * Sorted names from the last load. fillListInfo reads this, so a load must finish first.
     */
    private List<String> names;

    @Inject
    LocationList(PageManager manager, SponsorBannerProvider provider) {
        super(manager, provider);
    }

    /**
     * Null EventDates and EventDates without a location are skipped.
     */
    private List<String> sortNames(List<EventDate> dates) {
        // distinct compares exact strings, so names that differ only in case or accents stay
        // separate entries even though the collator below orders them as equal.
        final List<String> names = Observable.fromIterable(dates)
                .filter(LocationList::hasLocation)
                .map(LocationList::getLocationName)
                .distinct()
                .toList()
                .blockingGet();

        final Collator collator = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength compares base letters only, so "Halle" and "halle" compare equal and
        // sort next to each other.
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(names, collator);
        return names;
    }

    private static String firstLetter(String name) throws Exception {
        // The section letter is the first character of StringUtils.normalize's result, upper-cased
        // with the default locale, so "atrium" and "Atrium" share one section.
        return String.valueOf(StringUtils.normalize(name).charAt(0)).toUpperCase();
    }

    private void onNamesLoaded(DataLoader.ResultCallback callback, List list) throws Exception {
        // The names are stored before the callback so that fillListInfo sees them.
        this.names = this.sortNames(list);
        callback.onResult(this.names);
    }

    private static boolean hasLocation(EventDate eventDate) throws Exception {
        return eventDate != null && eventDate.getLocation() != null
                && eventDate.getLocation().getName() != null;
    }

    private static String getLocationName(EventDate eventDate) throws Exception {
        return eventDate.getLocation().getName();
    }

    @Override
    public void bindView(View view, String name) {
        TextView title = view.findViewById(R.id.title);
        title.setText(name);
    }

    @Override
    public int getLayoutId(Class<? extends String> type) {
        return R.layout.list_item_text;
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.LOCATION_LIST.toString();
    }

    @Override
    public void onItemClick(View view, String eventName) {
        // Opens an event-dates list filtered to the tapped location name and titled with it.
        this.dataSource.eventDatesListPageItem()
                .setLocationNames(eventName)
                .withTitle(eventName)
                .build()
                .open();
    }

    @Override
    public void loadData(DataLoader.ResultCallback<String> callback, @Nullable String filterKey) {
        final String filterKey2;
        // A non-blank search becomes a like pattern with a * wildcard on each side, so it matches
        // the text anywhere in the name; for example, "Hall" gives "*hall*".
        if (!StringUtils.isBlank(filterKey))
            filterKey2 = "*" + filterKey.toLowerCase() + "*";
        else
            filterKey2 = null;

        final RealmQuery<EventDate> query = getRealmHolder().getRealm().where(EventDate.class);

        // The pattern is applied to the location.name path. Without a search, every EventDate is
        // loaded and sortNames drops those without a location.
        if (filterKey2 != null)
            query.like(RealmUtils.joinWithDots("location", "name"), filterKey2, Case.INSENSITIVE);

        RealmUtils.observeResults(query.findAllAsync(), list -> this.onNamesLoaded(callback, list));
    }

    @Override
    public void fillListInfo(ListInfo info) {
        ListUtils.buildSectionsDefault(info, this.names, LocationList::firstLetter);
    }

    @Override
    public void initialize() {
    }

    @Override
    protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
        return null;
    }

    @Override
    public void close() {
    }
}
