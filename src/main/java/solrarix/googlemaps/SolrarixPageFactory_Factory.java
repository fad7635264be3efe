/*
 * Dagger factory that hands out SolrarixPageFactory objects built from a stored SolrarixPage
 * provider; create only wraps the provider, and nothing is built until get is called.
 */
package solrarix.googlemaps;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get returns a new SolrarixPageFactory, and every one shares the same SolrarixPage provider.
 */
public final class SolrarixPageFactory_Factory implements Factory<SolrarixPageFactory> {
  private final Provider<SolrarixPage> provider;

  public SolrarixPageFactory_Factory(Provider<SolrarixPage> provider) {
    this.provider = provider;
  }

  public static SolrarixPageFactory_Factory create(Provider<SolrarixPage> provider) {
    return new SolrarixPageFactory_Factory(provider);
  }

  /**
   * Builds the same object as get without needing a factory.
   */
  public static SolrarixPageFactory newInstance(Provider<SolrarixPage> provider) {
    return new SolrarixPageFactory(provider);
  }

  @Override
  public SolrarixPageFactory get() {
    return new SolrarixPageFactory(provider);
  }
}
