package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new StartPageItemFactory. It receives the Provider itself, so no
 * StartPageItem is created at this point.
 */
public final class ProviderFactorySeven implements Factory<StartPageItemFactory> {
    private final Provider<StartPageItem> provider;

    public ProviderFactorySeven(Provider<StartPageItem> provider) {
        this.provider = provider;
    }

    public static ProviderFactorySeven create(
            Provider<StartPageItem> provider) {
        return new ProviderFactorySeven(provider);
    }

    public static StartPageItemFactory newInstance(
            Provider<StartPageItem> provider) {
        return new StartPageItemFactory(provider);
    }

    @Override
    public StartPageItemFactory get() {
        return newInstance(provider);
    }
}
