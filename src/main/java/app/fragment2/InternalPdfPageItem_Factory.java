package app.fragment2;

import dagger.internal.Factory;

/**
 * Shared lazily created factory. Each get() returns a new PdfPageItem2 from its no-argument
 * constructor.
 */
public final class PdfPageItem2_Factory implements Factory<PdfPageItem2> {

  private static final class SingletonHolder {
    private static final PdfPageItem2_Factory INSTANCE = new PdfPageItem2_Factory();
  }

  public static PdfPageItem2_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static PdfPageItem2 newInstance() {
    return new PdfPageItem2();
  }

  @Override
  public PdfPageItem2 get() {
    return newInstance();
  }
}
