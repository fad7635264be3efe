/*
 * Dagger factory for ListPageItem with no dependencies. getInstance returns the shared factory
 * from the lazy holder, and get builds a new item on every call.
 */
package app.eventdate;

import app.action.ListPageItem;

import dagger.internal.Factory;

public final class ListPageItem_Factory implements Factory<ListPageItem> {
  @Override
  public ListPageItem get() {
    return newInstance();
  }

  public static ListPageItem_Factory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static ListPageItem newInstance() {
    return new ListPageItem();
  }

  /**
   * The JVM creates the instance on the holder's first access.
   */
  private static final class SingletonHolder {
    private static final ListPageItem_Factory INSTANCE = new ListPageItem_Factory();
  }
}
