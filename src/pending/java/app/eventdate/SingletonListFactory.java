package app.eventdate;

import dagger.internal.Factory;

public final class SingletonListFactory implements Factory<ListPage> {
  @Override
  public ListPage get() {
    return newInstance();
  }

  /**
   * The holder class creates the instance lazily and once. get still returns a new ListPage every
   * time.
   */
  public static SingletonListFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static ListPage newInstance() {
    return new ListPage();
  }

  private static final class SingletonHolder {
    private static final SingletonListFactory INSTANCE = new SingletonListFactory();
  }
}
