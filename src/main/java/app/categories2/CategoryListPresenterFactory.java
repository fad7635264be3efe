/*
 * Dagger factory for CategoryListPresenter. Each get() takes a fresh PageManager and
 * SponsorBannerProvider from its providers and builds a new presenter, so no instance is shared
 * between calls. newInstance builds one from ready-made dependencies, and create only wraps the
 * two providers.
 */
package app.categories2;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryListPresenterFactory implements Factory<CategoryListPresenter> {
    private final Provider<PageManager> recordProvider;
    private final Provider<SponsorBannerProvider> cacheProvider;

    public CategoryListPresenterFactory(Provider<PageManager> recordProvider, Provider<SponsorBannerProvider> cacheProvider) {
        this.recordProvider = recordProvider;
        this.cacheProvider = cacheProvider;
    }

    public static CategoryListPresenterFactory create(Provider<PageManager> recordProvider, Provider<SponsorBannerProvider> cacheProvider) {
        return new CategoryListPresenterFactory(recordProvider, cacheProvider);
    }

    public static CategoryListPresenter newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        return new CategoryListPresenter(pageManager, sponsorBannerProvider);
    }

    @Override
    public CategoryListPresenter get() {
        return newInstance(this.recordProvider.get(), this.cacheProvider.get());
    }
}
