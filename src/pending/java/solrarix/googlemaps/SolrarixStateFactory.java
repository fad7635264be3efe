package solrarix.googlemaps;

import e6.c_2;

/**
 * Holder idiom: the factory is created lazily and shared, but each get returns a new SolrarixPage.
 */
public final class SolrarixStateFactory implements c_2<SolrarixPage> {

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
