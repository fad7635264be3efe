/*
 * Dagger factory for CategoryItemListPage. create stores the two providers, and newInstance is the
 * direct constructor path shared by get and by callers.
 */
package app.categories2;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() resolves both providers and constructs a new CategoryItemListPage.
 */
public final class CategoryItemListPage_Factory implements Factory<CategoryItemListPage> {
    private final Provider<PageManager> recordProvider;

    private final Provider<SponsorBannerProvider> cacheProvider;

    public CategoryItemListPage_Factory(Provider<PageManager> recordProvider, Provider<SponsorBannerProvider> cacheProvider) {
        this.recordProvider = recordProvider;
        this.cacheProvider = cacheProvider;
    }

    public static CategoryItemListPage_Factory create(Provider<PageManager> recordProvider, Provider<SponsorBannerProvider> cacheProvider) {
        return new CategoryItemListPage_Factory(recordProvider, cacheProvider);
    }

    /**
     * Callers that already hold both dependencies can use this to skip the providers.
     */
    public static CategoryItemListPage newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        return new CategoryItemListPage(pageManager, sponsorBannerProvider);
    }

    @Override
    public CategoryItemListPage get() {
        // Both providers are asked on every call, so whether pages share a PageManager or banner
        // provider depends on how those providers are scoped. The page receives the resolved
        // objects, not the providers.
        return newInstance(this.recordProvider.get(), this.cacheProvider.get());
    }
}
