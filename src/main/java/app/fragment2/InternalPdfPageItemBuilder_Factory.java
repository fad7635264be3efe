/*
 * Dagger factory for InternalPdfPageItemBuilder. It hands the stored provider itself to
 * newInstance rather than a resolved item, so when items are resolved is left to the builder.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory creating a new InternalPdfPageItemBuilder on each get(). Every builder shares the one
 * InternalPdfPageItem provider.
 */
public final class InternalPdfPageItemBuilder_Factory implements Factory<InternalPdfPageItemBuilder> {
  private final Provider<InternalPdfPageItem> provider;

  public InternalPdfPageItemBuilder_Factory(Provider<InternalPdfPageItem> provider) {
    this.provider = provider;
  }

  public static InternalPdfPageItemBuilder_Factory create(Provider<InternalPdfPageItem> provider) {
    return new InternalPdfPageItemBuilder_Factory(provider);
  }

  /**
   * Takes the provider, not an item, matching the builder's injected constructor.
   */
  public static InternalPdfPageItemBuilder newInstance(Provider<InternalPdfPageItem> item) {
    return new InternalPdfPageItemBuilder(item);
  }

  @Override
  public InternalPdfPageItemBuilder get() {
    return newInstance(provider);
  }
}
