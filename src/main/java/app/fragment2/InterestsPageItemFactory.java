/*
 * Dagger factory whose single lazily created instance in SingletonHolder returns a new
 * InterestsPageItem for each get() call.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class InterestsPageItemFactory implements Factory<InterestsPageItem> {

  private static final class SingletonHolder {
    private static final InterestsPageItemFactory INSTANCE = new InterestsPageItemFactory();
  }

  public static InterestsPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static InterestsPageItem newInstance() {
    return new InterestsPageItem();
  }

  @Override
  public InterestsPageItem get() {
    return newInstance();
  }
}
