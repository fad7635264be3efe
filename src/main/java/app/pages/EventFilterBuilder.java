/*
 * Configures a ScheduleListFragment. build lets the base list builder create and set up the
 * fragment first, then copies this builder's dates, sort order, preferred date and tags onto it.
 */
package app.pages;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.list.BaseListFragmentBuilder;

import app2.R;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class EventFilterBuilder extends
        BaseListFragmentBuilder<EventFilterBuilder, ScheduleListFragment> {

    private Date[] dates;
    private ScheduleListFragment.SortOrder mode;
    private Date date;
    private String[] tags;

    @Inject
    EventFilterBuilder(Provider<ScheduleListFragment> fragmentProvider) {
        super(fragmentProvider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        // Title used when no other title is given, read from the schedule list title string
        // resource.
        return CoreUtils.getString(R.string.schedule_list_title);
    }

    @NonNull
    @Override
    public ScheduleListFragment build() {
        ScheduleListFragment fragment = super.build();

        fragment.setFilterDates(dates);
        // A null mode falls back to TIME_AWARE, so the fragment always gets a sort order; the
        // dates, preferred date and tags are passed as they stand, null included.
        fragment.setSortOrder(mode != null ? mode : ScheduleListFragment.SortOrder.TIME_AWARE);
        fragment.setPreferredDate(date);
        fragment.setFilterValues(tags);

        return fragment;
    }

}
