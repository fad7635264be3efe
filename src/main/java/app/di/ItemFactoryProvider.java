/*
 * Dagger factory that holds a provider of TicketListFragment and wraps it in a new ItemFactory
 * whenever one is requested.
 */
package app.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemFactoryProvider implements Factory<ItemFactory> {
    private final Provider<TicketListFragment> provider;

    public ItemFactoryProvider(Provider<TicketListFragment> provider) {
        this.provider = provider;
    }

    public static ItemFactoryProvider create(Provider<TicketListFragment> provider) {
        return new ItemFactoryProvider(provider);
    }

    public static ItemFactory newInstance(Provider<TicketListFragment> provider) {

        return new ItemFactory(provider);
    }

    @Override
    public ItemFactory get() {
        // Each call yields a new ItemFactory sharing the same stored provider.
        return newInstance(provider);
    }
}
