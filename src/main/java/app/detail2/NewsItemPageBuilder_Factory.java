/*
 * Supplies NewsItemPageBuilder objects: each builder gets the factory's Provider of
 * NewsDetailFragment as it is, rather than a fragment, so making a builder builds no fragment.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsItemPageBuilder_Factory implements Factory<NewsItemPageBuilder> {
    private final Provider<NewsDetailFragment> provider;

    public NewsItemPageBuilder_Factory(Provider<NewsDetailFragment> provider) {
        this.provider = provider;
    }

    public static NewsItemPageBuilder_Factory create(Provider<NewsDetailFragment> provider) {
        return new NewsItemPageBuilder_Factory(provider);
    }

    public static NewsItemPageBuilder newInstance(Provider<NewsDetailFragment> provider) {
        return new NewsItemPageBuilder(provider);
    }

    /**
     * Every call returns a new builder, all of them sharing the one provider.
     */
    @Override
    public NewsItemPageBuilder get() {
        return newInstance(provider);
    }
}
