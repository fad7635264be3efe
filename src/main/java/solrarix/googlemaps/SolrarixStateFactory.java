package solrarix.googlemaps;

import dagger.internal.Factory;

/**
 * Holder idiom: the factory is created lazily and shared, but each get returns a new SolrarixPage.
 */
public final class SolrarixStateFactory implements Factory<SolrarixPage> {

  public static SolrarixStateFactory create() {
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
    private static final SolrarixStateFactory instance = new SolrarixStateFactory();
  }
}
