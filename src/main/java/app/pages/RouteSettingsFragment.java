/*
 * Page item that shows a RoutingInfoFragment_ built with no arguments; it holds no settings, and
 * getRegistrationKey returns null.
 */
package app.pages;

import androidx.fragment.app.Fragment;

import app.action.PageItem;

import app.routing.RoutingInfoFragment_;

import javax.inject.Inject;

public class RouteSettingsFragment extends PageItem {

    @Inject
    RouteSettingsFragment() {
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected Fragment buildFragment() {
        return RoutingInfoFragment_.builder().build();
    }

}
