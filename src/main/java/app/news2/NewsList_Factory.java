/*
 * Dagger factory for NewsList. Each get call reads a PageManager and a SponsorBannerProvider from
 * their providers and passes them to the injectable constructor, so each call creates a new
 * fragment.
 */
package app.news2;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class NewsList_Factory implements Factory<NewsList> {
  private final Provider<PageManager> sessionProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public NewsList_Factory(
      Provider<PageManager> sessionProvider, Provider<SponsorBannerProvider> configProvider) {
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
  }

  @Override
  public NewsList get() {
    // The dependencies are fetched when the fragment is created, not when the factory is created.
    return newInstance(sessionProvider.get(), configProvider.get());
  }

  public static NewsList_Factory create(
      Provider<PageManager> sessionProvider, Provider<SponsorBannerProvider> configProvider) {
    return new NewsList_Factory(sessionProvider, configProvider);
  }

  public static NewsList newInstance(PageManager session, SponsorBannerProvider config) {
    return new NewsList(session, config);
  }
}
