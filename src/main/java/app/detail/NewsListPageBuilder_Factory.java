/*
 * Supplies NewsListPageBuilder objects, each given the Provider of MatchListsPageItem rather than
 * a built item; each MatchListsPageItem in turn needs a FragmentNavigator, as
 * MatchListsPageItem_Factory shows.
 */
package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsListPageBuilder_Factory implements Factory<NewsListPageBuilder> {
  private final Provider<MatchListsPageItem> providerMatchListsPageItemProvider;

  public NewsListPageBuilder_Factory(Provider<MatchListsPageItem> providerMatchListsPageItemProvider) {
    this.providerMatchListsPageItemProvider = providerMatchListsPageItemProvider;
  }

  @Override
  public NewsListPageBuilder get() {
    // Passing the provider without calling get() on it means that making a NewsListPageBuilder
    // creates no MatchListsPageItem yet; every call still returns a new builder.
    return newInstance(providerMatchListsPageItemProvider);
  }

  public static NewsListPageBuilder_Factory create(
      Provider<MatchListsPageItem> providerMatchListsPageItemProvider) {
    return new NewsListPageBuilder_Factory(providerMatchListsPageItemProvider);
  }

  public static NewsListPageBuilder newInstance(
      Provider<MatchListsPageItem> providerMatchListsPageItem) {
    return new NewsListPageBuilder(providerMatchListsPageItem);
  }
}
