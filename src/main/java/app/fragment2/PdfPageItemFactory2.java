package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory creating a new PdfPageItemBuilder2 on each get(). Every builder shares the one
 * PdfPageItem2 provider.
 */
public final class PdfPageItemFactory2 implements Factory<PdfPageItemBuilder2> {
  private final Provider<PdfPageItem2> provider;

  public PdfPageItemFactory2(Provider<PdfPageItem2> provider) {
    this.provider = provider;
  }

  public static PdfPageItemFactory2 create(Provider<PdfPageItem2> provider) {
    return new PdfPageItemFactory2(provider);
  }

  public static PdfPageItemBuilder2 newInstance(Provider<PdfPageItem2> item) {
    return new PdfPageItemBuilder2(item);
  }

  @Override
  public PdfPageItemBuilder2 get() {
    return newInstance(provider);
  }
}
