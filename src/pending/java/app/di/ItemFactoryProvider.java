package app.di;

import e6.c_2;

import javax.inject.Provider;

/**
 * No caching: every get() builds a new ItemFactory around the same provider.
 */
public final class ItemFactoryProvider implements c_2<ItemFactory> {
    private final Provider<TicketListFragment> provider;

    public ItemFactoryProvider(Provider<TicketListFragment> provider) {
        this.provider = provider;
    }

    public static ItemFactoryProvider create(Provider<TicketListFragment> provider) {
        return new ItemFactoryProvider(provider);
    }

    /**
     * The provider itself is passed, not its value, so each build can draw a new fragment.
     */
    public static ItemFactory newInstance(Provider<TicketListFragment> provider) {

        return new ItemFactory(provider);
    }

    @Override
    public ItemFactory get() {
        return newInstance(provider);
    }
}
