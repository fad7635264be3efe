/*
 * Base for list builders that collect filters in a map keyed by FilterKey. Each setter stores a
 * null-free value array under its key and returns the builder for chaining. A setter that is left
 * with nothing after null removal leaves the map untouched. The constructor and reset start a new
 * empty map, while setFilters swaps in the caller's own instance.
 */
package app.eventdate;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

import app.list.BaseListFragment;
import app.list.BaseListFragmentBuilder;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.Observable;

public abstract class ListBuilder<B extends BaseListFragmentBuilder<B, T>, T extends BaseListFragment<?>> extends BaseListFragmentBuilder<B, T> {
    protected Map<FilterKey, String[]> filters;

    ListBuilder(Provider<T> provider) {
        super(provider);
        this.initFilters();
    }

    private void initFilters() {
        this.filters = new HashMap<>();
    }

    @NotNull
    @Override
    public B reset() {
        this.initFilters();
        return super.reset();
    }

    public B setCategoryIds(String... categoryIds) {
        String clean[] = CoreUtils.removeNullsFromArray(String.class, categoryIds);
        if (clean != null && clean.length > 0) {
            // Ids are sorted so the same set given in any order yields the same array, and
            // therefore the same banner and analytics keys in DayList.
            Arrays.sort(clean);
            this.filters.put(FilterKey.CATEGORY_IDS, clean);
        }
        // The cast holds as long as each subclass passes its own type as B, as DayListBuilder,
        // EventListBuilder and LocationListBuilder do.
        return (B) this;
    }

    public B setDays(String... days) {
        final String clean[] = CoreUtils.removeNullsFromArray(String.class, days);
        if (clean != null && clean.length > 0)
            this.filters.put(FilterKey.DAYS, clean);

        return (B) this;
    }

    public B setDates(Date... dates) {
        final Date cleanDates[] = CoreUtils.removeNullsFromArray(Date.class, dates);
        if (cleanDates != null && cleanDates.length > 0) {
            // Each date is formatted with CoreUtils.getDateFormat and stored through setDays, so
            // DAYS always holds strings. A subclass that overrides setDays also changes this path.
            final List<String> dateStrings = Observable.fromArray(cleanDates)
                    .map(CoreUtils.getDateFormat()::format)
                    .toList()
                    .blockingGet();

            return this.setDays(dateStrings.toArray(new String[dateStrings.size()]));
        }
        return (B) this;
    }

    public B setEventIds(String... eventIds) {
        final String ids[] = CoreUtils.removeNullsFromArray(String.class, eventIds);
        if (ids != null && ids.length > 0)
            this.filters.put(FilterKey.EVENT_IDS, ids);

        return (B) this;
    }

    public B setExhibitorIds(String... exhibitorIds) {
        final String ids[] = CoreUtils.removeNullsFromArray(String.class, exhibitorIds);
        if (ids != null && ids.length > 0)
            this.filters.put(FilterKey.EXHIBITOR_IDS, ids);

        return (B) this;
    }

    /**
     * Stores the given map itself, so later setters write into the caller's map.
     */
    public B setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
        return (B) this;
    }

    public B setLocationNames(String... names) {
        final String cleanNames[] = CoreUtils.removeNullsFromArray(String.class, names);
        if (cleanNames != null && cleanNames.length > 0) {
            this.filters.put(FilterKey.LOCATION_NAMES, cleanNames);
        }

        return (B) this;
    }
}
