package app.action;

import dagger.internal.Factory;

public final class Task_Factory2 implements Factory<DetailPageItem> {
  @Override
  public DetailPageItem get() {
    return newInstance();
  }

  /**
   * A single factory instance lives in InstanceHolder and is created on first use. get() returns a
   * new DetailPageItem each call.
   */
  public static Task_Factory2 create() {
    return InstanceHolder.INSTANCE;
  }

  public static DetailPageItem newInstance() {
    return new DetailPageItem();
  }

  private static final class InstanceHolder {
    private static final Task_Factory2 INSTANCE = new Task_Factory2();
  }
}
