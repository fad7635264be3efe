/*
 * Returns a new OtherFragmentItem on each get(). The factory is a single shared instance that
 * create() returns, made lazily when SingletonHolder is first loaded.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class OtherFragmentItem_Factory implements Factory<OtherFragmentItem> {

  private static final class SingletonHolder {
    private static final OtherFragmentItem_Factory INSTANCE = new OtherFragmentItem_Factory();
  }

  public static OtherFragmentItem_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static OtherFragmentItem newInstance() {
    return new OtherFragmentItem();
  }

  @Override
  public OtherFragmentItem get() {
    return newInstance();
  }
}
