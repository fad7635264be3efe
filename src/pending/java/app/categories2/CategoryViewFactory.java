/*
 * Supplies CategoryView instances for dependency injection: the constructor or create stores three
 * providers, and get resolves them in argument order (page manager, sponsor banner provider,
 * profile store) and passes the results to newInstance. No view is cached, so each get call builds
 * a distinct instance.
 */
package app.categories2;

import app.action.PageManager;
import app.chat.ProfileStore;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() resolves all three providers and builds a fresh CategoryView.
 */
public final class CategoryViewFactory implements Factory<CategoryView> {
    /**
     * Despite its name, categoryProvider yields the PageManager, which becomes the first
     * CategoryView constructor argument.
     */
    private final Provider<PageManager> categoryProvider;
    private final Provider<SponsorBannerProvider> cacheProvider;
    private final Provider<ProfileStore> dataProvider;

    public CategoryViewFactory(Provider<PageManager> categoryProvider, Provider<SponsorBannerProvider> cacheProvider,
                               Provider<ProfileStore> dataProvider) {
        this.categoryProvider = categoryProvider;
        this.cacheProvider = cacheProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Equivalent to calling the constructor directly.
     */
    public static CategoryViewFactory create(Provider<PageManager> categoryProvider,
                                             Provider<SponsorBannerProvider> cacheProvider,
                                             Provider<ProfileStore> dataProvider) {
        return new CategoryViewFactory(categoryProvider, cacheProvider, dataProvider);
    }

    /**
     * Callers that already hold the dependencies can use this to skip the providers.
     */
    public static CategoryView newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider,
                                           ProfileStore profileStore) {
        return new CategoryView(pageManager, sponsorBannerProvider, profileStore);
    }

    @Override
    public CategoryView get() {
        // Providers are resolved on every call rather than at construction, so each view receives
        // whatever the providers return at that moment.
        return newInstance(this.categoryProvider.get(), this.cacheProvider.get(), this.dataProvider.get());
    }
}
