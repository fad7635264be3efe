/*
 * Makes a new PageFragment with its no-argument constructor on each get(); the factory itself is
 * one shared instance, created on the first getInstance() call.
 */
package app.factory;

import dagger.internal.Factory;

public final class PageFragment_Factory implements Factory<PageFragment> {
  @Override
  public PageFragment get() {
    return newInstance();
  }

  private static final class SingletonHolder {
    private static final PageFragment_Factory INSTANCE = new PageFragment_Factory();
  }

  public static PageFragment_Factory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static PageFragment newInstance() {
    return new PageFragment();
  }
}
