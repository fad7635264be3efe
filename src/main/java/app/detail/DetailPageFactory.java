package app.detail;

import dagger.internal.Factory;

/**
 * This factory holds no state, so one instance is shared through the holder below. Every get()
 * still returns a new page.
 */
public final class DetailPageFactory implements Factory<SpecialFairDetailPage> {
  @Override
  public SpecialFairDetailPage get() {
    return newInstance();
  }

  public static DetailPageFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static SpecialFairDetailPage newInstance() {
    return new SpecialFairDetailPage();
  }

  private static final class InstanceHolder {
    private static final DetailPageFactory INSTANCE = new DetailPageFactory();
  }
}
