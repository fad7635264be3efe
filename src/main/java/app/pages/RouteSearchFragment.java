/*
 * Page item for route search that builds a RoutingFragment_ from its mode and date. The mode
 * starts as LAST_USED and the date as null until the setters change them, and getRegistrationKey
 * returns null.
 */
package app.pages;

import androidx.fragment.app.Fragment;

import app.action.PageItem;

import app.routing.RoutingFragment_;

import java.util.Date;

import javax.inject.Inject;

public class RouteSearchFragment extends PageItem {

    public static enum SearchMode {
        DESTINATIONS,

        ROUTE,
        LAST_USED
    }

    private SearchMode mode = SearchMode.LAST_USED;
    private Date date = null;

    @Inject
    RouteSearchFragment() {
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMode(SearchMode mode) {
        this.mode = mode;
    }

    @Override
    protected Fragment buildFragment() {
        // Reads mode and date when the fragment is built, so setter calls made before this point
        // take effect.
        return RoutingFragment_.builder().routingMode(mode).date(date).build();
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

}
