package app.fragment2;

import dagger.internal.Factory;

/**
 * One lazily created shared factory. Each get() returns a new TwitterPageItem with neither hashtag
 * nor account set.
 */
public final class TwitterPageItemFactory2 implements Factory<TwitterPageItem> {

  private static final class SingletonHolder {
    private static final TwitterPageItemFactory2 INSTANCE = new TwitterPageItemFactory2();
  }

  public static TwitterPageItemFactory2 create() {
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
