package app.fragment2;

import dagger.internal.Factory;

/**
 * Shared lazily created factory whose get() returns a new BasicPageItem, not a TwitterPageItem.
 */
public final class TwitterPageItemFactory implements Factory<BasicPageItem> {

  private static final class SingletonHolder {
    private static final TwitterPageItemFactory INSTANCE = new TwitterPageItemFactory();
  }

  public static TwitterPageItemFactory create() {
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
