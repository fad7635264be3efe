/*
 * Supplies NewsItemPageItemBuilder objects: get() hands the Provider itself, not an item taken
 * from it, to the builder's constructor, so the builder decides when and how often a
 * NewsItemPageItem is created.
 */
package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsItemPageItemBuilder_Factory implements Factory<NewsItemPageItemBuilder> {
    private final Provider<NewsItemPageItem> arg0Provider;

    public NewsItemPageItemBuilder_Factory(Provider<NewsItemPageItem> arg0Provider) {
        this.arg0Provider = arg0Provider;
    }

    @Override
    public NewsItemPageItemBuilder get() {
        // The provider is passed without calling get() on it, so no NewsItemPageItem is created at
        // this point.
        return newInstance(arg0Provider);
    }

    public static NewsItemPageItemBuilder_Factory create(Provider<NewsItemPageItem> arg0Provider) {
        return new NewsItemPageItemBuilder_Factory(arg0Provider);
    }

    public static NewsItemPageItemBuilder newInstance(Provider<NewsItemPageItem> arg0) {
        return new NewsItemPageItemBuilder(arg0);
    }
}
