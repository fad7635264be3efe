/*
 * Builder for RouteSettingsFragment with no options of its own, so building rests wholly on the
 * base PageItemBuilder and the injected provider.
 */
package app.pages;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class RouteSettingsBuilder extends
        PageItemBuilder<RouteSettingsBuilder, RouteSettingsFragment> {

    @Inject
    RouteSettingsBuilder(Provider<RouteSettingsFragment> fragmentProvider) {
        super(fragmentProvider);
    }

}
