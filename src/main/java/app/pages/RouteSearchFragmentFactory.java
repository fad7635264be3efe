/*
 * Makes RouteSearchFragment items, which need no dependencies. getInstance returns one shared
 * factory held by the nested holder class and created on first use, while get and newInstance
 * build a new item each call.
 */
package app.pages;

import dagger.internal.Factory;

public final class RouteSearchFragmentFactory implements Factory<RouteSearchFragment> {
  @Override
  public RouteSearchFragment get() {
    return newInstance();
  }

  public static RouteSearchFragmentFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static RouteSearchFragment newInstance() {
    return new RouteSearchFragment();
  }

  private static final class InstanceHolder {
    private static final RouteSearchFragmentFactory INSTANCE = new RouteSearchFragmentFactory();
  }
}
