/*
 * Makes RouteSettingsFragment items, which need no dependencies. getInstance returns one shared
 * factory, created on first use through the nested holder class, while get and newInstance build a
 * new item on each call.
 */
package app.pages;

import dagger.internal.Factory;

public final class RouteSettingsFragmentFactory implements Factory<RouteSettingsFragment> {
  @Override
  public RouteSettingsFragment get() {
    return newInstance();
  }

  public static RouteSettingsFragmentFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static RouteSettingsFragment newInstance() {
    return new RouteSettingsFragment();
  }

  private static final class InstanceHolder {
    private static final RouteSettingsFragmentFactory INSTANCE = new RouteSettingsFragmentFactory();
  }
}
