/*
 * Dagger factory for ExhibitorListBuilder. get and newInstance each construct a new builder around
 * the same ExhibitorList provider, so every builder starts with sort mode ALL. create only wraps
 * the provider in a new factory.
 */
package app.list2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ExhibitorListBuilderFactory implements Factory<ExhibitorListBuilder> {
  private final Provider<ExhibitorList> provider;

  public ExhibitorListBuilderFactory(Provider<ExhibitorList> provider) {
    this.provider = provider;
  }

  public static ExhibitorListBuilderFactory create(Provider<ExhibitorList> provider) {
    return new ExhibitorListBuilderFactory(provider);
  }

  public static ExhibitorListBuilder newInstance(Provider<ExhibitorList> provider) {
    return new ExhibitorListBuilder(provider);
  }

  @Override
  public ExhibitorListBuilder get() {
    return new ExhibitorListBuilder(provider);
  }
}
