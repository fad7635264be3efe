package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new TicketDetailPageItemFactory. It receives the Provider itself, so no
 * TicketDetailPageItem is created at this point.
 */
public final class ProviderFactoryNine implements Factory<TicketDetailPageItemFactory> {
    private final Provider<TicketDetailPageItem> provider;

    public ProviderFactoryNine(Provider<TicketDetailPageItem> provider) {
        this.provider = provider;
    }

    public static ProviderFactoryNine create(
            Provider<TicketDetailPageItem> provider) {
        return new ProviderFactoryNine(provider);
    }

    public static TicketDetailPageItemFactory newInstance(
            Provider<TicketDetailPageItem> provider) {
        return new TicketDetailPageItemFactory(provider);
    }

    @Override
    public TicketDetailPageItemFactory get() {
        return newInstance(provider);
    }
}
