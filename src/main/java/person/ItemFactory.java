package person;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Every get() builds a new MatchItemsListPageItemBuilder and hands it the provider itself, not an item already
 * taken from it.
 */
public final class ItemFactory implements Factory<MatchItemsListPageItemBuilder> {
    private final Provider<MatchItemsListPageItem> provider;

    public ItemFactory(Provider<MatchItemsListPageItem> provider) {
        this.provider = provider;
    }

    public static ItemFactory create(Provider<MatchItemsListPageItem> provider) {
        return new ItemFactory(provider);
    }

    public static MatchItemsListPageItemBuilder newInstance(Provider<MatchItemsListPageItem> provider) {
        return new MatchItemsListPageItemBuilder(provider);
    }

    @Override
    public MatchItemsListPageItemBuilder get() {
        return newInstance(this.provider);
    }
}
