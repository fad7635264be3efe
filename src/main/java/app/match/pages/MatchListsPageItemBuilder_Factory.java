package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() passes the MatchListsPageItem provider itself to MatchListsPageItemBuilder and never calls
 * provider.get(), so building a MatchListsPageItemBuilder creates no item here.
 */
public final class MatchListsPageItemBuilder_Factory implements Factory<MatchListsPageItemBuilder> {
  private final Provider<MatchListsPageItem> provider;

  public MatchListsPageItemBuilder_Factory(Provider<MatchListsPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public MatchListsPageItemBuilder get() {
    return newInstance(provider);
  }

  public static MatchListsPageItemBuilder_Factory create(Provider<MatchListsPageItem> provider) {
    return new MatchListsPageItemBuilder_Factory(provider);
  }

  public static MatchListsPageItemBuilder newInstance(Provider<MatchListsPageItem> modelProvider) {
    return new MatchListsPageItemBuilder(modelProvider);
  }
}
