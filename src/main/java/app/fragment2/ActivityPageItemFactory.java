/*
 * Dagger factory whose single instance, created lazily in SingletonHolder, returns a new
 * ActivityPageItem from each get() call.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class ActivityPageItemFactory implements Factory<ActivityPageItem> {

  private static final class SingletonHolder {
    private static final ActivityPageItemFactory INSTANCE = new ActivityPageItemFactory();
  }

  public static ActivityPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ActivityPageItem newInstance() {
    return new ActivityPageItem();
  }

  @Override
  public ActivityPageItem get() {
    return newInstance();
  }
}
