/*
 * Dagger factory for RealmListAdapter: each get call builds a new adapter from the PageManager and
 * SponsorBannerProvider that its two providers return at that moment. create only wraps the
 * providers, while newInstance takes ready instances and constructs the adapter directly, as get
 * does after resolving both.
 */
package app.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealmListAdapterFactory implements Factory<RealmListAdapter> {
    private final Provider<PageManager> repositoryProvider;
    private final Provider<SponsorBannerProvider> dataProvider;

    public RealmListAdapterFactory(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dataProvider = dataProvider;
    }

    public static RealmListAdapterFactory create(Provider<PageManager> repositoryProvider, Provider<SponsorBannerProvider> dataProvider) {
        return new RealmListAdapterFactory(repositoryProvider, dataProvider);
    }

    public static RealmListAdapter newInstance(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        return new RealmListAdapter(pageManager, sponsorBannerProvider);
    }

    @Override
    public RealmListAdapter get() {
        // Both providers are asked on every call, so each adapter receives whatever instances they
        // supply then.
        return newInstance(repositoryProvider.get(), this.dataProvider.get());
    }
}
