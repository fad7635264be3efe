package person;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Every get() builds a new MatchItemsAdapter and hands it the provider itself, not an item already
 * taken from it.
 */
public final class ItemFactory implements Factory<MatchItemsAdapter> {
    private final Provider<MatchItemsListPageItem> provider;

    public ItemFactory(Provider<MatchItemsListPageItem> provider) {
        this.provider = provider;
    }

    public static ItemFactory create(Provider<MatchItemsListPageItem> provider) {
        return new ItemFactory(provider);
    }

    public static MatchItemsAdapter newInstance(Provider<MatchItemsListPageItem> provider) {
        return new MatchItemsAdapter(provider);
    }

    @Override
    public MatchItemsAdapter get() {
        return newInstance(this.provider);
    }
}
