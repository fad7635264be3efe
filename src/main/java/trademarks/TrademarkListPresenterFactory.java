/*
 * Dagger factory for TrademarkListPresenter: it holds providers for the page manager and the
 * sponsor banner provider, and each get asks both for a value and constructs a new presenter from
 * them. newInstance builds directly from given values, while create wraps the providers in a new
 * factory.
 */
package trademarks;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class TrademarkListPresenterFactory implements dagger.internal.Factory<TrademarkListPresenter> {
    private final Provider<PageManager> repositoryProvider;
    private final Provider<SponsorBannerProvider> contextProvider;

    public TrademarkListPresenterFactory(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> contextProvider) {
        this.repositoryProvider = repositoryProvider;
        this.contextProvider = contextProvider;
    }

    public static TrademarkListPresenterFactory create(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> contextProvider) {
        return new TrademarkListPresenterFactory(repositoryProvider, contextProvider);
    }

    public static TrademarkListPresenter newInstance(PageManager repository, SponsorBannerProvider context) {
        return new TrademarkListPresenter(repository, context);
    }

    @Override
    public TrademarkListPresenter get() {
        return newInstance(repositoryProvider.get(), contextProvider.get());
    }

}
