/*
 * Supplies new GatePage objects; the factory has no state, so getInstance() always returns one
 * shared instance, made lazily by its holder class.
 */
package app.pages;

import dagger.internal.Factory;

public final class GatePage_Factory implements Factory<GatePage> {
  @Override
  public GatePage get() {
    return newInstance();
  }

  public static GatePage_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static GatePage newInstance() {
    return new GatePage();
  }

  private static final class InstanceHolder {
    private static final GatePage_Factory INSTANCE = new GatePage_Factory();
  }
}
