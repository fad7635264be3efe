package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new DiscoverPageItemBuilder. It receives the Provider itself, so no
 * DiscoverPageItem is created at this point.
 */
public final class ProviderFactoryEleven implements Factory<DiscoverPageItemBuilder> {
    private final Provider<DiscoverPageItem> provider;

    public ProviderFactoryEleven(Provider<DiscoverPageItem> provider) {
        this.provider = provider;
    }

    public static ProviderFactoryEleven create(Provider<DiscoverPageItem> provider) {
        return new ProviderFactoryEleven(provider);
    }

    public static DiscoverPageItemBuilder newInstance(Provider<DiscoverPageItem> provider) {
        return new DiscoverPageItemBuilder(provider);
    }

    @Override
    public DiscoverPageItemBuilder get() {
        return newInstance(provider);
    }
}
