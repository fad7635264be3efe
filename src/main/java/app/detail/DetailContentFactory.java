package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing NewsListPageBuilder. Each get() returns a new builder.
 */
public final class DetailContentFactory implements Factory<NewsListPageBuilder> {
  private final Provider<MatchListsPageItem> providerMatchListsPageItemProvider;

  public DetailContentFactory(Provider<MatchListsPageItem> providerMatchListsPageItemProvider) {
    this.providerMatchListsPageItemProvider = providerMatchListsPageItemProvider;
  }

  @Override
  public NewsListPageBuilder get() {
    return newInstance(providerMatchListsPageItemProvider);
  }

  public static DetailContentFactory create(
      Provider<MatchListsPageItem> providerMatchListsPageItemProvider) {
    return new DetailContentFactory(providerMatchListsPageItemProvider);
  }

  /**
   * The MatchListsPageItem provider is handed over without being called, so no page item is
   * created here.
   */
  public static NewsListPageBuilder newInstance(
      Provider<MatchListsPageItem> providerMatchListsPageItem) {
    return new NewsListPageBuilder(providerMatchListsPageItem);
  }
}
