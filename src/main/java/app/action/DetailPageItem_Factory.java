/*
 * Dagger factory for DetailPageItem, which has no dependencies; create() returns one shared
 * factory, and each get() builds a new item.
 */
package app.action;

import dagger.internal.Factory;

public final class DetailPageItem_Factory implements Factory<DetailPageItem> {
  @Override
  public DetailPageItem get() {
    return newInstance();
  }

  public static DetailPageItem_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DetailPageItem newInstance() {
    return new DetailPageItem();
  }

  /**
   * Loaded on the first create() call, so the shared factory is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final DetailPageItem_Factory INSTANCE = new DetailPageItem_Factory();
  }
}
