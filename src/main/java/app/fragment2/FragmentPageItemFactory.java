/*
 * Dagger factory held as one lazy instance in SingletonHolder that returns a new FragmentPageItem
 * from each get().
 */
package app.fragment2;

import dagger.internal.Factory;

public final class FragmentPageItemFactory implements Factory<FragmentPageItem> {

  private static final class SingletonHolder {
    private static final FragmentPageItemFactory INSTANCE = new FragmentPageItemFactory();
  }

  public static FragmentPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static FragmentPageItem newInstance() {
    return new FragmentPageItem();
  }

  @Override
  public FragmentPageItem get() {
    return newInstance();
  }
}
