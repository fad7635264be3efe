/*
 * Supplies ImagePageItem instances for injection: create() returns one shared factory without
 * fields, and get() delegates to newInstance(), which calls the package-private constructor anew
 * each time.
 */
package gallery;

import dagger.internal.Factory;

/**
 * Dagger factory returning a new ImagePageItem per get().
 */
public final class ImagePageItemFactory implements Factory<ImagePageItem> {

  private static final class SingletonHolder {
    private static final ImagePageItemFactory INSTANCE = new ImagePageItemFactory();
  }

  public static ImagePageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ImagePageItem newInstance() {
    return new ImagePageItem();
  }

  @Override
  public ImagePageItem get() {
    return newInstance();
  }
}
