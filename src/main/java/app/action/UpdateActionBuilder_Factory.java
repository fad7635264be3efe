/*
 * Supplies UpdateActionBuilder instances, a new one per get(), each wrapping the same UpdateAction
 * provider, so one builder's runUpdate never carries over to another. create() wraps the provider,
 * and newInstance() builds one directly.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateActionBuilder_Factory implements Factory<UpdateActionBuilder> {
  private final Provider<UpdateAction> provider;

  public UpdateActionBuilder_Factory(Provider<UpdateAction> provider) {
    this.provider = provider;
  }

  @Override
  public UpdateActionBuilder get() {
    return newInstance(provider);
  }

  public static UpdateActionBuilder_Factory create(Provider<UpdateAction> provider) {
    return new UpdateActionBuilder_Factory(provider);
  }

  public static UpdateActionBuilder newInstance(Provider<UpdateAction> provider) {
    return new UpdateActionBuilder(provider);
  }
}
