/*
 * Fluent builder that collects article ids and a selected article id in one Bundle, then takes a
 * new SimpleListActivity page item from the provider and hands it that Bundle.
 */
package activities;

import android.os.Bundle;

import app.ui.editions.ArticlePagerActivity;

import javax.inject.Inject;
import javax.inject.Provider;

public class ActivityBuilder {

    private Provider<SimpleListActivity> activityProvider;
    private Bundle extras;

    @Inject
    ActivityBuilder(Provider<SimpleListActivity> activityProvider) {
        this.activityProvider = activityProvider;
        this.extras = new Bundle();
    }

    /**
     * The builder keeps its single Bundle across builds and nothing clears it, so several builds
     * pass the same extras.
     */
    public SimpleListActivity build() {
        SimpleListActivity activity = activityProvider.get();
        activity.setExtras(extras);
        return activity;
    }

    public ActivityBuilder withStringArray(String... values) {
        extras.putStringArray(ArticlePagerActivity.EXTRA_ARTICLE_IDS, values);
        return this;
    }


    public ActivityBuilder withStringValue(String value) {
        extras.putString(ArticlePagerActivity.EXTRA_SELECTED_ARTICLE_ID, value);
        return this;
    }
}
