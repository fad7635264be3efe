package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that gives each new OtherFragmentItemWrapper the item provider itself rather than
 * an item, so items are created on demand.
 */
public final class PageItemProviderFactory implements Factory<OtherFragmentItemWrapper> {
  private final Provider<OtherFragmentItem> provider;

  public PageItemProviderFactory(Provider<OtherFragmentItem> provider) {
    this.provider = provider;
  }

  public static PageItemProviderFactory create(Provider<OtherFragmentItem> provider) {
    return new PageItemProviderFactory(provider);
  }

  public static OtherFragmentItemWrapper newInstance(Provider<OtherFragmentItem> item) {
    return new OtherFragmentItemWrapper(item);
  }

  @Override
  public OtherFragmentItemWrapper get() {
    return newInstance(provider);
  }
}
