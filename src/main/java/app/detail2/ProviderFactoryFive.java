package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new NewsItemPageBuilder. It receives the Provider itself, so no
 * NewsDetailFragment is created at this point.
 */
public final class ProviderFactoryFive implements Factory<NewsItemPageBuilder> {
    private final Provider<NewsDetailFragment> provider;

    public ProviderFactoryFive(Provider<NewsDetailFragment> provider) {
        this.provider = provider;
    }

    public static ProviderFactoryFive create(Provider<NewsDetailFragment> provider) {
        return new ProviderFactoryFive(provider);
    }

    public static NewsItemPageBuilder newInstance(Provider<NewsDetailFragment> provider) {
        return new NewsItemPageBuilder(provider);
    }

    @Override
    public NewsItemPageBuilder get() {
        return newInstance(provider);
    }
}
