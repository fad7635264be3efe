/*
 * Returns a new BasicPageItem from its no-argument constructor on each get(). create() hands out
 * one shared factory, built when SingletonHolder is first loaded on the first create() call.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class BasicPageItem_Factory implements Factory<BasicPageItem> {

  private static final class SingletonHolder {
    private static final BasicPageItem_Factory INSTANCE = new BasicPageItem_Factory();
  }

  public static BasicPageItem_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static BasicPageItem newInstance() {
    return new BasicPageItem();
  }

  @Override
  public BasicPageItem get() {
    return newInstance();
  }
}
