/*
 * Builder for EventDateList that holds options beyond the shared filter map: date filter,
 * grouping, favorites flag, search text, an id array and extra query consumers. build copies all
 * of them onto the list. initFilters sets the defaults in the constructor and again in resetAll,
 * which also clears the inherited filter map through reset.
 */
package app.eventdate;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app2.R;

import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmQuery;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class EventListBuilder extends ListBuilder<EventListBuilder, EventDateList> {
    private SortOrder groupBy;
    private boolean favoritesOnly;
    private String searchText;
    private boolean includeUnavailable;
    private String ids[];
    private Consumer<RealmQuery<?>> consumers[];
    private EventDateList.DateFilter listType;

    @Inject
    EventListBuilder(Provider<EventDateList> provider) {
        super(provider);
        this.initFilters();
    }

    private void initFilters() {
        this.listType = EventDateList.DateFilter.ALL;
        this.groupBy = SortOrder.CHRONOLOGICAL_GROUP_BY_DAY;
        this.favoritesOnly = false;
        this.searchText = null;
        this.includeUnavailable = false;
        this.ids = null;
        this.consumers = null;
    }

    public EventListBuilder setListType(EventDateList.DateFilter listType) {
        this.listType = listType;
        return this;
    }

    /**
     * Nulls are dropped first. If nothing remains, the earlier consumers are kept rather than
     * cleared, so an empty or all-null call changes nothing.
     */
    public EventListBuilder setConsumers(Consumer<RealmQuery<?>>... includes) {
        Consumer<RealmQuery<?>> clean[] = CoreUtils.removeNullsFromArray(Consumer.class, includes);
        if (clean != null && clean.length > 0)
            this.consumers = clean;

        return this;
    }

    public EventListBuilder setIncludeUnavailable(final boolean includeUnavailable) {
        this.includeUnavailable = includeUnavailable;
        return this;
    }

    public EventListBuilder setGroupBy(final SortOrder groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.event_list_title);
    }

    @NonNull
    @Override
    public EventDateList build() {
        // The inherited build runs first. Every option is then applied to the list it returns, and
        // the builder's own filter map is passed by reference.
        final EventDateList eventDateList = super.build();
        eventDateList.setDateFilter(this.listType);
        eventDateList.setGroupMode(this.groupBy);
        eventDateList.setFilters(this.filters);
        eventDateList.setFavoritesOnly(this.favoritesOnly);
        eventDateList.setFilterKey(this.searchText);
        eventDateList.setCompactMode(this.includeUnavailable);
        eventDateList.setHallIds(this.ids);
        eventDateList.setQueryModifiers(this.consumers);
        return eventDateList;
    }

    public EventListBuilder withFavorites() {
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public EventListBuilder resetAll() {
        // Resets the options declared here; the inherited reset then replaces the filter map and
        // returns the builder.
        this.initFilters();
        return super.reset();
    }

    public EventListBuilder setIds(final String... ids) {
        // Nulls are removed, but unlike setConsumers whatever remains is stored, replacing any
        // earlier ids.
        this.ids = CoreUtils.removeNullsFromArray(String.class, ids);
        return this;
    }

    public EventListBuilder setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }
}
