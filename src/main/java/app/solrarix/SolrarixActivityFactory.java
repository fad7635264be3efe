package app.solrarix;

import app.action.PageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new SolrarixActivity with a PageManager taken from the
 * provider.
 */
public final class SolrarixActivityFactory implements Factory<SolrarixActivity> {
  private final Provider<PageManager> provider;

  public SolrarixActivityFactory(Provider<PageManager> provider) {
    this.provider = provider;
  }

  @Override
  public SolrarixActivity get() {
    return newInstance(provider.get());
  }

  public static SolrarixActivityFactory create(Provider<PageManager> provider) {
    return new SolrarixActivityFactory(provider);
  }

  public static SolrarixActivity newInstance(PageManager navigator) {
    return new SolrarixActivity(navigator);
  }
}
