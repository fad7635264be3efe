/*
 * Dagger factory that keeps one provider of TicketListPage and turns it into a ConfigFactory on
 * demand. The create and newInstance helpers and get all build through the same constructor call.
 */
package app.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigFactoryProvider implements Factory<ConfigFactory> {
    private final Provider<TicketListPage> provider;

    public ConfigFactoryProvider(Provider<TicketListPage> provider) {
        this.provider = provider;
    }

    public static ConfigFactoryProvider create(Provider<TicketListPage> provider) {
        return new ConfigFactoryProvider(provider);
    }

    /**
     * Passes the provider itself, so each build can draw a new page.
     */
    public static ConfigFactory newInstance(Provider<TicketListPage> provider) {

        return new ConfigFactory(provider);
    }

    @Override
    public ConfigFactory get() {
        // Every call yields a fresh ConfigFactory; nothing is cached here.
        return newInstance(provider);
    }
}
