/*
 * Supplies GlobalSearchListScreen objects: each get() asks both providers for a value at that
 * moment and passes the PageManager and the SponsorBannerProvider to a new screen's constructor.
 */
package app.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalSearchListScreen_Factory implements Factory<GlobalSearchListScreen> {
    private final Provider<PageManager> repositoryProvider;
    private final Provider<SponsorBannerProvider> dataProvider;

    public GlobalSearchListScreen_Factory(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dataProvider = dataProvider;
    }

    public static GlobalSearchListScreen_Factory create(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        return new GlobalSearchListScreen_Factory(repositoryProvider, dataProvider);
    }

    public static GlobalSearchListScreen newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        return new GlobalSearchListScreen(pageManager, sponsorBannerProvider);
    }

    @Override
    public GlobalSearchListScreen get() {
        // Providers are read on every call, so each screen gets whatever instances the providers
        // return at that time, which may be the same ones.
        return newInstance(repositoryProvider.get(), this.dataProvider.get());
    }
}
