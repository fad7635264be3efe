/*
 * Dagger factory for MatchListsPageItem: it keeps providers for a FragmentNavigator, a
 * PageItemBubbler and a ProfileStore, and on each get() takes one value from each and passes them
 * to the item's constructor.
 */
package app.match.pages;

import app.action.PageItemBubbler;
import app.chat.ProfileStore;
import app.content.FragmentNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchListsPageItem_Factory implements Factory<MatchListsPageItem> {
  private final Provider<FragmentNavigator> navigatorProvider;

  private final Provider<PageItemBubbler> bubblerProvider;

  private final Provider<ProfileStore> storeProvider;

  public MatchListsPageItem_Factory(
      Provider<FragmentNavigator> navigatorProvider,
      Provider<PageItemBubbler> bubblerProvider,
      Provider<ProfileStore> storeProvider) {
    this.navigatorProvider = navigatorProvider;
    this.bubblerProvider = bubblerProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public MatchListsPageItem get() {
    // Each get() builds a new item; whether the three dependencies are shared between items
    // depends on the providers' scopes.
    return newInstance(navigatorProvider.get(), bubblerProvider.get(), storeProvider.get());
  }

  public static MatchListsPageItem_Factory create(
      Provider<FragmentNavigator> navigatorProvider,
      Provider<PageItemBubbler> bubblerProvider,
      Provider<ProfileStore> storeProvider) {
    return new MatchListsPageItem_Factory(navigatorProvider, bubblerProvider, storeProvider);
  }

  /**
   * Skips the providers, so code that already holds the three dependencies can build an item
   * directly.
   */
  public static MatchListsPageItem newInstance(
      FragmentNavigator navigator, PageItemBubbler bubbler, ProfileStore store) {
    return new MatchListsPageItem(navigator, bubbler, store);
  }
}
