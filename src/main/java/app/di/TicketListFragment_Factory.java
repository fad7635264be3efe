/*
 * Dagger factory for TicketListFragment. It stores providers for the PageManager and the
 * SponsorBannerProvider; each get resolves both and passes them to a new fragment.
 */
package app.di;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class TicketListFragment_Factory implements Factory<TicketListFragment> {
    private final Provider<PageManager> storeProvider;
    private final Provider<SponsorBannerProvider> clientProvider;

    public TicketListFragment_Factory(Provider<PageManager> storeProvider, Provider<SponsorBannerProvider> clientProvider) {
        this.storeProvider = storeProvider;
        this.clientProvider = clientProvider;
    }

    public static TicketListFragment_Factory create(Provider<PageManager> storeProvider, Provider<SponsorBannerProvider> clientProvider) {
        return new TicketListFragment_Factory(storeProvider, clientProvider);
    }

    /**
     * Static path for callers that already hold both dependencies; get goes through it as well.
     */
    public static TicketListFragment newInstance(PageManager store, SponsorBannerProvider client) {

        return new TicketListFragment(store, client);
    }

    @Override
    public TicketListFragment get() {
        // Both providers are queried on every call, in the order of the constructor's parameters:
        // page manager first, banner provider second.
        return newInstance(storeProvider.get(), clientProvider.get());
    }
}
