package app.action;

import dagger.internal.Factory;

public final class Dependency_Factory2 implements Factory<ListPageItem> {
  @Override
  public ListPageItem get() {
    return newInstance();
  }

  /**
   * A single factory instance lives in InstanceHolder and is created on first use. get() still
   * returns a new ListPageItem each call.
   */
  public static Dependency_Factory2 create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListPageItem newInstance() {
    return new ListPageItem();
  }

  private static final class InstanceHolder {
    private static final Dependency_Factory2 INSTANCE = new Dependency_Factory2();
  }
}
