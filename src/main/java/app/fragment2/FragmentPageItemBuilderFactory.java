/*
 * Dagger factory that wraps a FragmentPageItem provider and, on each get(), returns a new
 * FragmentPageItemBuilder built around it. The static create and newInstance perform the same
 * construction directly.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentPageItemBuilderFactory implements Factory<FragmentPageItemBuilder> {

  private final Provider<FragmentPageItem> provider;

  public FragmentPageItemBuilderFactory(Provider<FragmentPageItem> provider) {
    this.provider = provider;
  }

  public static FragmentPageItemBuilderFactory create(Provider<FragmentPageItem> provider) {
    return new FragmentPageItemBuilderFactory(provider);
  }

  public static FragmentPageItemBuilder newInstance(Provider<FragmentPageItem> provider) {
    return new FragmentPageItemBuilder(provider);
  }

  @Override
  public FragmentPageItemBuilder get() {
    return newInstance(provider);
  }

}
