/*
 * Supplies SimpleActionBuilder instances: every get() creates a new builder around the same
 * SimpleAction provider, so builder fields are never shared between get() calls. create() wraps a
 * provider, and newInstance() builds one directly.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimpleActionBuilder_Factory implements Factory<SimpleActionBuilder> {
  private final Provider<SimpleAction> provider;

  public SimpleActionBuilder_Factory(Provider<SimpleAction> provider) {
    this.provider = provider;
  }

  @Override
  public SimpleActionBuilder get() {
    return newInstance(provider);
  }

  public static SimpleActionBuilder_Factory create(Provider<SimpleAction> provider) {
    return new SimpleActionBuilder_Factory(provider);
  }

  public static SimpleActionBuilder newInstance(Provider<SimpleAction> provider) {
    return new SimpleActionBuilder(provider);
  }
}
