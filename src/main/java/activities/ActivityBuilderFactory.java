/*
 * Dagger factory for ActivityBuilder: it holds the SimpleListActivity provider and builds a new
 * ActivityBuilder around that same provider on every get, while create and newInstance are static
 * routes to the same steps.
 */
package activities;

import javax.inject.Provider;

public final class ActivityBuilderFactory implements dagger.internal.Factory<ActivityBuilder> {
    private final Provider<SimpleListActivity> provider;

    public ActivityBuilderFactory(Provider<SimpleListActivity> provider) {
        this.provider = provider;
    }

    public static ActivityBuilderFactory create(Provider<SimpleListActivity> provider) {
        return new ActivityBuilderFactory(provider);
    }

    public static ActivityBuilder newInstance(Provider<SimpleListActivity> provider) {
        return new ActivityBuilder(provider);
    }

    @Override
    public ActivityBuilder get() {
        return newInstance(provider);
    }

}
