/*
 * Configures RouteSearchFragment items. The setters store an optional search mode and date, and
 * build copies them onto the item the base builder produced.
 */
package app.pages;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class RouteSearchFragmentBuilder extends
        PageItemBuilder<RouteSearchFragmentBuilder, RouteSearchFragment> {

    private RouteSearchFragment.SearchMode mode;
    private Date date;

    @Inject
    RouteSearchFragmentBuilder(Provider<RouteSearchFragment> fragmentProvider) {
        super(fragmentProvider);
    }

    @NonNull
    @Override
    public RouteSearchFragment build() {
        RouteSearchFragment fragment = super.build();

        // Applied after super.build(), so they act on the item the base builder produced.
        if (mode != null) {
            // A null mode is skipped, so the item keeps its default LAST_USED; the date is set
            // even when null, so an unset date leaves the item's date null.
            fragment.setMode(mode);
        }
        fragment.setDate(date);

        return fragment;
    }

    public RouteSearchFragmentBuilder setMode(RouteSearchFragment.SearchMode mode) {
        this.mode = mode;
        return this;
    }

    public RouteSearchFragmentBuilder setDate(Date date) {
        this.date = date;
        return this;
    }

}
