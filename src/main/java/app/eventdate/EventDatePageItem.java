package app.eventdate;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.TabbedViewPagerFragment_;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The tabbed event program: one chronological event list per event day (TabbedViewPagerFragment).
 * Every day's list gets the extra filters set here.
 */
public class EventDatePageItem extends PageItem {

    private Map<FilterKey, String[]> extraFilters = new HashMap<>();

    @Inject
    public EventDatePageItem() {
    }

    public Map<FilterKey, String[]> getExtraFilters() {
        return extraFilters;
    }

    @Override
    protected String getRegistrationKey() {
        return "eventdate";
    }

    @Override
    protected Fragment buildFragment() {
        return TabbedViewPagerFragment_.builder().build();
    }
}
