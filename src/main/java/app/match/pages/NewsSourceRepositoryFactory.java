package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() passes the MatchListsPageItem provider itself to MatchListsPageItemBuilder and never calls
 * provider.get(), so building a MatchListsPageItemBuilder creates no item here.
 */
public final class NewsSourceRepositoryFactory implements Factory<MatchListsPageItemBuilder> {
  private final Provider<MatchListsPageItem> provider;

  public NewsSourceRepositoryFactory(Provider<MatchListsPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public MatchListsPageItemBuilder get() {
    return newInstance(provider);
  }

  public static NewsSourceRepositoryFactory create(Provider<MatchListsPageItem> provider) {
    return new NewsSourceRepositoryFactory(provider);
  }

  public static MatchListsPageItemBuilder newInstance(Provider<MatchListsPageItem> modelProvider) {
    return new MatchListsPageItemBuilder(modelProvider);
  }
}
