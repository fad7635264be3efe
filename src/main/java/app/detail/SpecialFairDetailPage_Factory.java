/*
 * Supplies SpecialFairDetailPage objects without dependencies: each get() constructs a new page
 * through newInstance(), and getInstance() returns the one factory kept in InstanceHolder.
 */
package app.detail;

import dagger.internal.Factory;

public final class SpecialFairDetailPage_Factory implements Factory<SpecialFairDetailPage> {
  @Override
  public SpecialFairDetailPage get() {
    return newInstance();
  }

  public static SpecialFairDetailPage_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static SpecialFairDetailPage newInstance() {
    return new SpecialFairDetailPage();
  }

  /**
   * Created when this holder class is first loaded.
   */
  private static final class InstanceHolder {
    private static final SpecialFairDetailPage_Factory INSTANCE = new SpecialFairDetailPage_Factory();
  }
}
