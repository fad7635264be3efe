/*
 * Supplies a new OtherFragmentItemWrapper on each get(), handing it the OtherFragmentItem provider
 * rather than an item, so the wrapper can ask for items whenever it needs them. This factory never
 * calls the provider.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtherFragmentItemWrapper_Factory implements Factory<OtherFragmentItemWrapper> {
  private final Provider<OtherFragmentItem> provider;

  public OtherFragmentItemWrapper_Factory(Provider<OtherFragmentItem> provider) {
    this.provider = provider;
  }

  public static OtherFragmentItemWrapper_Factory create(Provider<OtherFragmentItem> provider) {
    return new OtherFragmentItemWrapper_Factory(provider);
  }

  public static OtherFragmentItemWrapper newInstance(Provider<OtherFragmentItem> item) {
    return new OtherFragmentItemWrapper(item);
  }

  @Override
  public OtherFragmentItemWrapper get() {
    return newInstance(provider);
  }
}
