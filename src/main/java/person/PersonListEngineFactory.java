/*
 * Creates PersonListEngine instances for Dagger from two providers, one for the PageManager and
 * one for the SponsorBannerProvider. newInstance lets callers pass the dependencies directly,
 * without going through providers.
 */
package person;

import javax.inject.Provider;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

public final class PersonListEngineFactory implements Factory<PersonListEngine> {
    private final Provider<PageManager> databaseProvider;
    private final Provider<SponsorBannerProvider> configProvider;

    public PersonListEngineFactory(Provider<PageManager> databaseProvider, Provider<SponsorBannerProvider> configProvider) {
        this.databaseProvider = databaseProvider;
        this.configProvider = configProvider;
    }

    public static PersonListEngineFactory create(Provider<PageManager> databaseProvider, Provider<SponsorBannerProvider> configProvider) {
        return new PersonListEngineFactory(databaseProvider, configProvider);
    }

    public static PersonListEngine newInstance(PageManager databaseProvider, SponsorBannerProvider configProvider) {
        return new PersonListEngine(databaseProvider, configProvider);
    }

    @Override
    public PersonListEngine get() {
        // Takes a value from each provider on every call and constructs a new engine each time, so
        // engines are never reused.
        return newInstance(this.databaseProvider.get(), this.configProvider.get());
    }
}
