/*
 * Dagger factory kept as one lazy instance in SingletonHolder; each get() returns a new
 * PdfPageItem.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class PdfPageItemFactory implements Factory<PdfPageItem> {

  private static final class SingletonHolder {
    private static final PdfPageItemFactory INSTANCE = new PdfPageItemFactory();
  }

  public static PdfPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static PdfPageItem newInstance() {
    return new PdfPageItem();
  }

  @Override
  public PdfPageItem get() {
    return newInstance();
  }
}
