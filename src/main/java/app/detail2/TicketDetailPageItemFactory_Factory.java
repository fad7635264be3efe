/*
 * Dagger factory for TicketDetailPageItemFactory. It is built with a TicketDetailPageItem provider
 * and passes that same provider to each factory it creates, so every created factory draws items
 * from one source.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketDetailPageItemFactory_Factory implements Factory<TicketDetailPageItemFactory> {
    private final Provider<TicketDetailPageItem> provider;

    public TicketDetailPageItemFactory_Factory(Provider<TicketDetailPageItem> provider) {
        this.provider = provider;
    }

    public static TicketDetailPageItemFactory_Factory create(
            Provider<TicketDetailPageItem> provider) {
        return new TicketDetailPageItemFactory_Factory(provider);
    }

    public static TicketDetailPageItemFactory newInstance(
            Provider<TicketDetailPageItem> provider) {
        // Hands over the provider, not an item.
        return new TicketDetailPageItemFactory(provider);
    }

    @Override
    public TicketDetailPageItemFactory get() {
        // Creates a fresh instance per call, sharing the stored provider.
        return newInstance(provider);
    }
}
