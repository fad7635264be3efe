/*
 * Builds RouteListAdapter items. The base list builder creates and sets up the item first, then
 * build sets the stored date on it, passing null when setDate was never called.
 */
package app.pages;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class TopicFilterBuilder extends
        BaseListFragmentBuilder<TopicFilterBuilder, RouteListAdapter> {

    private Date date;

    @Inject
    TopicFilterBuilder(Provider<RouteListAdapter> fragmentProvider) {
        super(fragmentProvider);
    }

    @NonNull
    @Override
    public RouteListAdapter build() {
        RouteListAdapter fragment = super.build();
        fragment.setDate(date);
        return fragment;
    }

    public TopicFilterBuilder setDate(Date date) {
        this.date = date;
        return this;
    }

}
