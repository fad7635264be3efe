/*
 * Fluent builder for EditionActivity page items: it stores an edition id in a Bundle plus optional
 * activity options, and build takes a new item from the provider and passes both to it.
 */
package activities;

import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import javax.inject.Inject;
import javax.inject.Provider;

public class EditionActivityBuilder {

    private Provider<EditionActivity> provider;
    private Bundle extras;
    private ActivityOptionsCompat options;

    @Inject
    EditionActivityBuilder(Provider<EditionActivity> provider) {
        this.provider = provider;
        this.extras = new Bundle();
    }

    public EditionActivity build() {
        EditionActivity activity = provider.get();
        activity.setExtras(extras);
        // options stays null unless withOptions was called, and that null is passed on.
        activity.setActivityOptions(options);
        return activity;
    }

    public EditionActivityBuilder withEditionId(String editionId) {
        extras.putString("editionId", editionId);
        return this;
    }

    public EditionActivityBuilder withOptions(ActivityOptionsCompat options) {
        this.options = options;
        return this;
    }
}
