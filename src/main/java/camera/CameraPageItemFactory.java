/*
 * Shares one factory instance through create(), while each get() builds a new CameraPageItem.
 */
package camera;

import dagger.internal.Factory;

/**
 * Dagger factory returning a new CameraPageItem per get().
 */
public final class CameraPageItemFactory implements Factory<CameraPageItem> {

  /**
   * The holder class delays creating the shared factory until create() first runs.
   */
  private static final class SingletonHolder {
    private static final CameraPageItemFactory INSTANCE = new CameraPageItemFactory();
  }

  public static CameraPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static CameraPageItem newInstance() {
    return new CameraPageItem();
  }

  @Override
  public CameraPageItem get() {
    return newInstance();
  }
}
