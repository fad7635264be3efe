/*
 * Dagger Factory for SyviRiaScannerBuilder: it keeps the SyviRiaScannerScreen provider and gives
 * it to a new builder on each get(), so an id set on one builder does not carry over to another.
 */
package pageitems;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyviRiaScannerBuilder_Factory implements Factory<SyviRiaScannerBuilder> {
  private final Provider<SyviRiaScannerScreen> providerProvider;

  public SyviRiaScannerBuilder_Factory(Provider<SyviRiaScannerScreen> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SyviRiaScannerBuilder get() {
    return newInstance(providerProvider);
  }

  public static SyviRiaScannerBuilder_Factory create(
      Provider<SyviRiaScannerScreen> providerProvider) {
    return new SyviRiaScannerBuilder_Factory(providerProvider);
  }

  public static SyviRiaScannerBuilder newInstance(Provider<SyviRiaScannerScreen> provider) {
    return new SyviRiaScannerBuilder(provider);
  }
}
