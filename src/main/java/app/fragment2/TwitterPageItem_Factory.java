/*
 * Dagger factory whose single lazily created instance in SingletonHolder returns a new
 * TwitterPageItem from every get().
 */
package app.fragment2;

import dagger.internal.Factory;

public final class TwitterPageItem_Factory implements Factory<TwitterPageItem> {

  private static final class SingletonHolder {
    private static final TwitterPageItem_Factory INSTANCE = new TwitterPageItem_Factory();
  }

  public static TwitterPageItem_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static TwitterPageItem newInstance() {
    return new TwitterPageItem();
  }

  @Override
  public TwitterPageItem get() {
    return newInstance();
  }
}
