/*
 * Dagger factory for ListPageItem, which has no dependencies; create() returns one shared factory,
 * and each get() builds a new item.
 */
package app.action;

import dagger.internal.Factory;

public final class ListPageItem_Factory implements Factory<ListPageItem> {
  @Override
  public ListPageItem get() {
    return newInstance();
  }

  public static ListPageItem_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListPageItem newInstance() {
    return new ListPageItem();
  }

  /**
   * Loaded on the first create() call, so the shared factory is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final ListPageItem_Factory INSTANCE = new ListPageItem_Factory();
  }
}
