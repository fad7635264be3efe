package solrarix.googlemaps;

import dagger.internal.Factory;

/**
 * Holder idiom: the factory is created lazily and shared, but each get returns a new SolrarixPage.
 */
public final class SolrarixPage_Factory implements Factory<SolrarixPage> {

  public static SolrarixPage_Factory create() {
    return SingletonHolder.instance;
  }

  public static SolrarixPage newInstance() {
    return new SolrarixPage();
  }

  @Override
  public SolrarixPage get() {
    return new SolrarixPage();
  }

  private static final class SingletonHolder {
    private static final SolrarixPage_Factory instance = new SolrarixPage_Factory();
  }
}
