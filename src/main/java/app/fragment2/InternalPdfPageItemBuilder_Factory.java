package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory creating a new PdfPageItemBuilder2 on each get(). Every builder shares the one
 * PdfPageItem2 provider.
 */
public final class PdfPageItemBuilder2_Factory implements Factory<PdfPageItemBuilder2> {
  private final Provider<PdfPageItem2> provider;

  public PdfPageItemBuilder2_Factory(Provider<PdfPageItem2> provider) {
    this.provider = provider;
  }

  public static PdfPageItemBuilder2_Factory create(Provider<PdfPageItem2> provider) {
    return new PdfPageItemBuilder2_Factory(provider);
  }

  public static PdfPageItemBuilder2 newInstance(Provider<PdfPageItem2> item) {
    return new PdfPageItemBuilder2(item);
  }

  @Override
  public PdfPageItemBuilder2 get() {
    return newInstance(provider);
  }
}
