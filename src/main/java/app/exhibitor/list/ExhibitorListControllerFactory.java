/*
 * A Dagger Factory that builds a new ExhibitorListController on each get call, reading a
 * PageManager and a SponsorBannerProvider from its two providers at that moment. create wraps the
 * providers in a new factory, and newInstance calls the package-private constructor directly with
 * the given arguments.
 */
package app.exhibitor.list;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class ExhibitorListControllerFactory implements Factory<ExhibitorListController> {
    private final Provider<PageManager> componentProvider;
    private final Provider<SponsorBannerProvider> settingsProvider;

    public ExhibitorListControllerFactory(Provider<PageManager> componentProvider, Provider<SponsorBannerProvider> settingsProvider) {
        this.componentProvider = componentProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ExhibitorListControllerFactory create(Provider<PageManager> componentProvider, Provider<SponsorBannerProvider> settingsProvider) {
        return new ExhibitorListControllerFactory(componentProvider, settingsProvider);
    }

    public static ExhibitorListController newInstance(PageManager fragmentManager, SponsorBannerProvider sponsorBannerProvider) {
        return new ExhibitorListController(fragmentManager, sponsorBannerProvider);
    }

    @Override
    public ExhibitorListController get() {
        return newInstance(this.componentProvider.get(), this.settingsProvider.get());
    }
}
