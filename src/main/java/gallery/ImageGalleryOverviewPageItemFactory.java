/*
 * Supplies ImageGalleryOverviewPageItem instances for injection: create() returns one shared
 * factory that has no fields, and get() delegates to newInstance().
 */
package gallery;

import dagger.internal.Factory;

/**
 * Dagger factory returning a new ImageGalleryOverviewPageItem per get().
 */
public final class ImageGalleryOverviewPageItemFactory implements Factory<ImageGalleryOverviewPageItem> {

  /**
   * The JVM initialises INSTANCE only when create() first touches this holder class.
   */
  private static final class SingletonHolder {
    private static final ImageGalleryOverviewPageItemFactory INSTANCE = new ImageGalleryOverviewPageItemFactory();
  }

  public static ImageGalleryOverviewPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ImageGalleryOverviewPageItem newInstance() {
    return new ImageGalleryOverviewPageItem();
  }

  @Override
  public ImageGalleryOverviewPageItem get() {
    return newInstance();
  }
}
