/*
 * Supplies a new GlobalSearchPageItemBuilder on each get() and hands it the GlobalSearchPageItem
 * provider unread. Creating the builder makes no page item; items come only when the builder asks
 * the provider.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalSearchPageItemBuilder_Factory implements Factory<GlobalSearchPageItemBuilder> {
    private final Provider<GlobalSearchPageItem> provider;

    public GlobalSearchPageItemBuilder_Factory(Provider<GlobalSearchPageItem> provider) {
        this.provider = provider;
    }

    public static GlobalSearchPageItemBuilder_Factory create(Provider<GlobalSearchPageItem> provider) {
        return new GlobalSearchPageItemBuilder_Factory(provider);
    }

    public static GlobalSearchPageItemBuilder newInstance(Provider<GlobalSearchPageItem> provider) {
        return new GlobalSearchPageItemBuilder(provider);
    }

    @Override
    public GlobalSearchPageItemBuilder get() {
        return newInstance(provider);
    }
}
