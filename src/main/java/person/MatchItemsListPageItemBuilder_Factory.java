package person;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Every get() builds a new MatchItemsListPageItemBuilder and hands it the provider itself, not an item already
 * taken from it.
 */
public final class MatchItemsListPageItemBuilder_Factory implements Factory<MatchItemsListPageItemBuilder> {
    private final Provider<MatchItemsListPageItem> provider;

    public MatchItemsListPageItemBuilder_Factory(Provider<MatchItemsListPageItem> provider) {
        this.provider = provider;
    }

    public static MatchItemsListPageItemBuilder_Factory create(Provider<MatchItemsListPageItem> provider) {
        return new MatchItemsListPageItemBuilder_Factory(provider);
    }

    public static MatchItemsListPageItemBuilder newInstance(Provider<MatchItemsListPageItem> provider) {
        return new MatchItemsListPageItemBuilder(provider);
    }

    @Override
    public MatchItemsListPageItemBuilder get() {
        return newInstance(this.provider);
    }
}
