package app.pages;

import dagger.internal.Factory;

/**
 * This factory holds no state, so one instance is shared. Each get() returns a new ExhibitorsPage.
 */
public final class RouteMapModelFactory implements Factory<ExhibitorsPage> {
  @Override
  public ExhibitorsPage get() {
    return newInstance();
  }

  public static RouteMapModelFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ExhibitorsPage newInstance() {
    return new ExhibitorsPage();
  }

  private static final class InstanceHolder {
    private static final RouteMapModelFactory INSTANCE = new RouteMapModelFactory();
  }
}
