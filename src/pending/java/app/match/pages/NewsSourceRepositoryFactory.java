package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() passes the MatchListsPageItem provider itself to ProfileBlock and never calls
 * provider.get(), so building a ProfileBlock creates no item here.
 */
public final class NewsSourceRepositoryFactory implements Factory<ProfileBlock> {
  private final Provider<MatchListsPageItem> provider;

  public NewsSourceRepositoryFactory(Provider<MatchListsPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public ProfileBlock get() {
    return newInstance(provider);
  }

  public static NewsSourceRepositoryFactory create(Provider<MatchListsPageItem> provider) {
    return new NewsSourceRepositoryFactory(provider);
  }

  public static ProfileBlock newInstance(Provider<MatchListsPageItem> modelProvider) {
    return new ProfileBlock(modelProvider);
  }
}
