/*
 * Supplies StandListFragment objects: each get() asks the PageManager and SponsorBannerProvider
 * providers for a value and passes both to a new fragment's constructor.
 */
package app.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StandListFragment_Factory implements Factory<StandListFragment> {
    private final Provider<PageManager> repositoryProvider;
    private final Provider<SponsorBannerProvider> dataProvider;

    public StandListFragment_Factory(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dataProvider = dataProvider;
    }

    public static StandListFragment_Factory create(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        return new StandListFragment_Factory(repositoryProvider, dataProvider);
    }

    /**
     * Builds the fragment directly from values already held. get() delegates here, so this is the
     * one place the constructor is called.
     */
    public static StandListFragment newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        return new StandListFragment(pageManager, sponsorBannerProvider);
    }

    @Override
    public StandListFragment get() {
        // Nothing is cached: both providers are read anew on each call.
        return newInstance(repositoryProvider.get(), dataProvider.get());
    }
}
