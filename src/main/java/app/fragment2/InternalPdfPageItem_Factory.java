package app.fragment2;

import dagger.internal.Factory;

/**
 * Shared lazily created factory. Each get() returns a new InternalPdfPageItem from its no-argument
 * constructor.
 */
public final class InternalPdfPageItem_Factory implements Factory<InternalPdfPageItem> {

  private static final class SingletonHolder {
    private static final InternalPdfPageItem_Factory INSTANCE = new InternalPdfPageItem_Factory();
  }

  public static InternalPdfPageItem_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static InternalPdfPageItem newInstance() {
    return new InternalPdfPageItem();
  }

  @Override
  public InternalPdfPageItem get() {
    return newInstance();
  }
}
