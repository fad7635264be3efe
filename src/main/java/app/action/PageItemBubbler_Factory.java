/*
 * Dagger factory that builds a PageItemBubbler around a PageManager.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageItemBubbler_Factory implements Factory<PageItemBubbler> {
  private final Provider<PageManager> provider;

  public PageItemBubbler_Factory(Provider<PageManager> provider) {
    this.provider = provider;
  }

  @Override
  public PageItemBubbler get() {
    // Resolves the PageManager again on every get(), so each bubbler receives whatever instance
    // the provider yields at that moment, shared or new depending on its binding.
    return newInstance(provider.get());
  }

  public static PageItemBubbler_Factory create(Provider<PageManager> provider) {
    return new PageItemBubbler_Factory(provider);
  }

  public static PageItemBubbler newInstance(PageManager pageManager) {
    return new PageItemBubbler(pageManager);
  }
}
