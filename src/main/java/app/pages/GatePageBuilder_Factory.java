/*
 * Hands out GatePageBuilder instances for Dagger. create stores one GatePage provider, and each
 * get() passes that same provider to newInstance, so every builder shares it.
 */
package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing GatePageBuilder. Each get() wraps the GatePage provider, which is not
 * called here.
 */
public final class GatePageBuilder_Factory implements Factory<GatePageBuilder> {
  private final Provider<GatePage> providerGatePageProvider;

  public GatePageBuilder_Factory(Provider<GatePage> providerGatePageProvider) {
    this.providerGatePageProvider = providerGatePageProvider;
  }

  @Override
  public GatePageBuilder get() {
    return newInstance(providerGatePageProvider);
  }

  public static GatePageBuilder_Factory create(Provider<GatePage> providerGatePageProvider) {
    return new GatePageBuilder_Factory(providerGatePageProvider);
  }

  /**
   * Lets a caller build a GatePageBuilder around a provider of its own instead of the stored one.
   */
  public static GatePageBuilder newInstance(Provider<GatePage> providerGatePage) {
    return new GatePageBuilder(providerGatePage);
  }
}
