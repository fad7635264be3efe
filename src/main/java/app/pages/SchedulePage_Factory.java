/*
 * Supplies new SchedulePage objects; as the factory holds no state, getInstance() returns one
 * shared instance that its holder class creates on first use.
 */
package app.pages;

import dagger.internal.Factory;

public final class SchedulePage_Factory implements Factory<SchedulePage> {
  @Override
  public SchedulePage get() {
    return newInstance();
  }

  public static SchedulePage_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulePage newInstance() {
    return new SchedulePage();
  }

  private static final class InstanceHolder {
    private static final SchedulePage_Factory INSTANCE = new SchedulePage_Factory();
  }
}
