/*
 * Dagger factory that stores a PdfPageItem provider and wraps it in a new PdfPageItemBuilder on
 * each get(). create and newInstance are the static forms.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PdfPageItemBuilderFactory implements Factory<PdfPageItemBuilder> {
  private final Provider<PdfPageItem> provider;

  public PdfPageItemBuilderFactory(Provider<PdfPageItem> provider) {
    this.provider = provider;
  }

  public static PdfPageItemBuilderFactory create(Provider<PdfPageItem> provider) {
    return new PdfPageItemBuilderFactory(provider);
  }

  public static PdfPageItemBuilder newInstance(Provider<PdfPageItem> item) {
    return new PdfPageItemBuilder(item);
  }

  @Override
  public PdfPageItemBuilder get() {
    return newInstance(provider);
  }
}
