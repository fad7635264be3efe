/*
 * Dagger factory for SimplePageItem, which needs no dependencies; each get() returns a new item.
 */
package app.match.pages;

import dagger.internal.Factory;

public final class SimplePageItem_Factory implements Factory<SimplePageItem> {
  @Override
  public SimplePageItem get() {
    return newInstance();
  }

  public static SimplePageItem_Factory create() {
    // One shared factory, created when Holder is first used.
    return Holder.INSTANCE;
  }

  public static SimplePageItem newInstance() {
    return new SimplePageItem();
  }

  private static final class Holder {
    private static final SimplePageItem_Factory INSTANCE = new SimplePageItem_Factory();
  }
}
