/*
 * Creates a new SimpleAction on every get(). create() returns one shared factory held in a nested
 * holder class, which Java initialises on first access; sharing it is possible because the factory
 * keeps no state.
 */
package app.action;

import dagger.internal.Factory;

public final class SimpleAction_Factory implements Factory<SimpleAction> {
  @Override
  public SimpleAction get() {
    return newInstance();
  }

  public static SimpleAction_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SimpleAction newInstance() {
    return new SimpleAction();
  }

  private static final class InstanceHolder {
    private static final SimpleAction_Factory INSTANCE = new SimpleAction_Factory();
  }
}
