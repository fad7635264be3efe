/*
 * Supplies MatchListsPageItem objects through Dagger's Factory: each get() takes a
 * FragmentNavigator from the stored provider and passes it to the constructor, so every call
 * builds a new item with whatever navigator the provider yields at that moment.
 */
package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.content.FragmentNavigator;

public final class MatchListsPageItem_Factory implements Factory<MatchListsPageItem> {
  private final Provider<FragmentNavigator> providerFragmentNavigatorProvider;

  public MatchListsPageItem_Factory(Provider<FragmentNavigator> providerFragmentNavigatorProvider) {
    this.providerFragmentNavigatorProvider = providerFragmentNavigatorProvider;
  }

  @Override
  public MatchListsPageItem get() {
    return newInstance(providerFragmentNavigatorProvider.get());
  }

  public static MatchListsPageItem_Factory create(
      Provider<FragmentNavigator> providerFragmentNavigatorProvider) {
    return new MatchListsPageItem_Factory(providerFragmentNavigatorProvider);
  }

  /**
   * Static path for callers that already hold a navigator; get() goes through it as well.
   */
  public static MatchListsPageItem newInstance(FragmentNavigator providerFragmentNavigator) {
    return new MatchListsPageItem(providerFragmentNavigator);
  }
}
