package pages;

import app.action.PageManager;

import javax.inject.Provider;

/**
 * Dagger factory for CountingPage. Each get resolves the PageManager provider once and hands the
 * result to a new page. The static newInstance lets callers pass a PageManager directly.
 */
public final class CountingPageFactory implements dagger.internal.Factory<CountingPage> {
  private final Provider<PageManager> pageManagerProvider;

  public CountingPageFactory(Provider<PageManager> pageManagerProvider) {
    this.pageManagerProvider = pageManagerProvider;
  }

  public static CountingPageFactory create(Provider<PageManager> pageManagerProvider) {
    return new CountingPageFactory(pageManagerProvider);
  }

  public static CountingPage newInstance(PageManager pageManager) {
    return new CountingPage(pageManager);
  }

  @Override
  public CountingPage get() {
    return newInstance(pageManagerProvider.get());
  }
}
