/*
 * Dagger factory for StartPageItemFactory. It stores the StartPageItem provider once and passes
 * that provider itself to every StartPageItemFactory it builds.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartPageItemFactory_Factory implements Factory<StartPageItemFactory> {
    private final Provider<StartPageItem> provider;

    public StartPageItemFactory_Factory(Provider<StartPageItem> provider) {
        this.provider = provider;
    }

    public static StartPageItemFactory_Factory create(
            Provider<StartPageItem> provider) {
        return new StartPageItemFactory_Factory(provider);
    }

    public static StartPageItemFactory newInstance(
            Provider<StartPageItem> provider) {
        // The constructor receives the provider rather than a built item.
        return new StartPageItemFactory(provider);
    }

    @Override
    public StartPageItemFactory get() {
        // Returns a new StartPageItemFactory on each call, never a cached one.
        return newInstance(provider);
    }
}
