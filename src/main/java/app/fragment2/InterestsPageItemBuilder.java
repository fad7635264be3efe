/*
 * Adds nothing to PageItemBuilder, since InterestsPageItem sets its activity, extras and request
 * code itself.
 */
package app.fragment2;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class InterestsPageItemBuilder
        extends PageItemBuilder<InterestsPageItemBuilder, InterestsPageItem> {

    @Inject
    InterestsPageItemBuilder(Provider<InterestsPageItem> item) {
        super(item);
    }
}
