/*
 * Dagger factory that creates a new AttributeListBuilder on every get, passing each one the same
 * ExhibitorStringList provider it was constructed with.
 */
package app.exhibitor.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributeListBuilderFactory implements Factory<AttributeListBuilder> {
  private final Provider<ExhibitorStringList> provider;

  public AttributeListBuilderFactory(Provider<ExhibitorStringList> provider) {
    this.provider = provider;
  }

  public static AttributeListBuilderFactory create(Provider<ExhibitorStringList> provider) {
    return new AttributeListBuilderFactory(provider);
  }

  public static AttributeListBuilder newInstance(Provider<ExhibitorStringList> provider) {
    return new AttributeListBuilder(provider);
  }

  @Override
  public AttributeListBuilder get() {
    // Nothing is cached, so each call returns a separate builder with its own state.
    return newInstance(provider);
  }
}
