package app.pages;

import dagger.internal.Factory;

/**
 * This factory holds no state, so one instance is shared. Each get() returns a new SchedulePage.
 */
public final class EventFilterStateFactory implements Factory<SchedulePage> {
  @Override
  public SchedulePage get() {
    return newInstance();
  }

  public static EventFilterStateFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulePage newInstance() {
    return new SchedulePage();
  }

  private static final class InstanceHolder {
    private static final EventFilterStateFactory INSTANCE = new EventFilterStateFactory();
  }
}
