package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies GlobalSearchPageItemBuilder instances. The builder receives the provider, not an item,
 * so items are only made when the builder asks for them.
 */
public final class ListFactory implements Factory<GlobalSearchPageItemBuilder> {
    private final Provider<GlobalSearchPageItem> provider;

    public ListFactory(Provider<GlobalSearchPageItem> provider) {
        this.provider = provider;
    }

    public static ListFactory create(Provider<GlobalSearchPageItem> provider) {
        return new ListFactory(provider);
    }

    public static GlobalSearchPageItemBuilder newInstance(Provider<GlobalSearchPageItem> provider) {
        return new GlobalSearchPageItemBuilder(provider);
    }

    @Override
    public GlobalSearchPageItemBuilder get() {
        return newInstance(provider);
    }
}
