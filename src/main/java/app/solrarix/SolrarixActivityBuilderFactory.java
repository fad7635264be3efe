/*
 * Dagger factory for SolrarixActivityBuilder: get() and newInstance each construct a new builder,
 * and create wraps a provider in a factory.
 */
package app.solrarix;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that hands the builder the SolrarixActivity provider itself, not a single
 * instance.
 */
public final class SolrarixActivityBuilderFactory implements Factory<SolrarixActivityBuilder> {
  private final Provider<SolrarixActivity> provider;

  public SolrarixActivityBuilderFactory(Provider<SolrarixActivity> provider) {
    this.provider = provider;
  }

  @Override
  public SolrarixActivityBuilder get() {
    // Each call returns a new builder, and all of them share this factory's provider.
    return newInstance(provider);
  }

  public static SolrarixActivityBuilderFactory create(Provider<SolrarixActivity> provider) {
    return new SolrarixActivityBuilderFactory(provider);
  }

  public static SolrarixActivityBuilder newInstance(Provider<SolrarixActivity> provider) {
    return new SolrarixActivityBuilder(provider);
  }
}
