/*
 * Builder for DayList that passes its filter map to the list on build and rejects setDays.
 */
package app.eventdate;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

public class DayListBuilder extends ListBuilder<DayListBuilder, DayList> {

    @Inject
    DayListBuilder(Provider<DayList> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public DayList build() {
        DayList dayList = super.build();
        dayList.setFilters2(this.filters);
        return dayList;
    }

    @Deprecated
    @Override
    public DayListBuilder setDays(String... days) {
        // ListBuilder.setDates calls this override, so non-empty dates throw here too.
        throw new UnsupportedOperationException("unsupported for days list");
    }
}
