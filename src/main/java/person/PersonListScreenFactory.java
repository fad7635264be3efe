/*
 * Creates PersonListScreen instances for Dagger from three providers: one for the PageManager, one
 * for the SponsorBannerProvider and one for the ProfileStore. newInstance takes the three
 * dependencies directly, and get() pulls a current value from each provider before constructing
 * the screen. Filters and personMode are not set here; PersonListBuilder applies them after
 * construction.
 */
package person;

import javax.inject.Provider;

import app.action.PageManager;
import app.chat.ProfileStore;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

public final class PersonListScreenFactory implements Factory<PersonListScreen> {
    private final Provider<PageManager> databaseProvider;
    private final Provider<SponsorBannerProvider> configProvider;
    private final Provider<ProfileStore> settingsProvider;

    public PersonListScreenFactory(Provider<PageManager> databaseProvider, Provider<SponsorBannerProvider> configProvider, Provider<ProfileStore> settingsProvider) {
        this.databaseProvider = databaseProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static PersonListScreenFactory create(Provider<PageManager> databaseProvider, Provider<SponsorBannerProvider> configProvider, Provider<ProfileStore> settingsProvider) {
        return new PersonListScreenFactory(databaseProvider, configProvider, settingsProvider);
    }

    public static PersonListScreen newInstance(PageManager databaseProvider, SponsorBannerProvider configProvider, ProfileStore settingsProvider) {
        return new PersonListScreen(databaseProvider, configProvider, settingsProvider);
    }

    @Override
    public PersonListScreen get() {
        // Builds a new screen on every call, so each screen gets its own filters, resultList and
        // adapter.
        return newInstance(this.databaseProvider.get(), this.configProvider.get(), this.settingsProvider.get());
    }
}
