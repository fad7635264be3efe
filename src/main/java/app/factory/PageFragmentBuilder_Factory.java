/*
 * Supplies a new PageFragmentBuilder on each get() and passes the PageFragment provider along
 * unread, so fragments are made only when the builder asks the provider, not when the builder is
 * made.
 */
package app.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageFragmentBuilder_Factory implements Factory<PageFragmentBuilder> {
  private final Provider<PageFragment> provider;

  public PageFragmentBuilder_Factory(Provider<PageFragment> provider) {
    this.provider = provider;
  }

  public static PageFragmentBuilder_Factory create(Provider<PageFragment> provider) {
    return new PageFragmentBuilder_Factory(provider);
  }

  public static PageFragmentBuilder newInstance(Provider<PageFragment> provider) {
    return new PageFragmentBuilder(provider);
  }

  @Override
  public PageFragmentBuilder get() {
    return newInstance(provider);
  }
}
