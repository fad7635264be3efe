/*
 * Supplies DiscoverPageItemBuilder objects: the factory keeps a Provider of DiscoverPageItem and
 * gives that provider, without calling get() on it, to each new builder, so constructing a builder
 * makes no DiscoverPageItem.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoverPageItemBuilder_Factory implements Factory<DiscoverPageItemBuilder> {
    private final Provider<DiscoverPageItem> provider;

    public DiscoverPageItemBuilder_Factory(Provider<DiscoverPageItem> provider) {
        this.provider = provider;
    }

    public static DiscoverPageItemBuilder_Factory create(Provider<DiscoverPageItem> provider) {
        return new DiscoverPageItemBuilder_Factory(provider);
    }

    public static DiscoverPageItemBuilder newInstance(Provider<DiscoverPageItem> provider) {
        return new DiscoverPageItemBuilder(provider);
    }

    @Override
    public DiscoverPageItemBuilder get() {
        // Each call yields a new builder, though all of them share the same provider.
        return newInstance(provider);
    }
}
