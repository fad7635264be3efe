/*
 * Dagger factory that returns a new ProductListBuilder on each get. Every builder receives the
 * same controller provider, so each one can create its own controllers.
 */
package app.productlist;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProductListBuilderFactory implements Factory<ProductListBuilder> {
  private final Provider<ProductListController> provider;

  public ProductListBuilderFactory(Provider<ProductListController> provider) {
    this.provider = provider;
  }

  public static ProductListBuilderFactory create(Provider<ProductListController> provider) {
    return new ProductListBuilderFactory(provider);
  }

  public static ProductListBuilder newInstance(Provider<ProductListController> provider) {
    return new ProductListBuilder(provider);
  }

  @Override
  public ProductListBuilder get() {
    return newInstance(provider);
  }
}
