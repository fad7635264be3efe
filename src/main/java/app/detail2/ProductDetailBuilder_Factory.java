/*
 * Dagger factory for ProductDetailBuilder. It keeps the ProductDetailPage provider it was created
 * with and hands that provider, rather than a page, to each new builder.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductDetailBuilder_Factory implements Factory<ProductDetailBuilder> {
    private final Provider<ProductDetailPage> provider;

    public ProductDetailBuilder_Factory(Provider<ProductDetailPage> provider) {
        this.provider = provider;
    }

    public static ProductDetailBuilder_Factory create(Provider<ProductDetailPage> provider) {
        return new ProductDetailBuilder_Factory(provider);
    }

    public static ProductDetailBuilder newInstance(Provider<ProductDetailPage> provider) {
        return new ProductDetailBuilder(provider);
    }

    @Override
    public ProductDetailBuilder get() {
        // Each call makes a new builder that shares the same page provider.
        return newInstance(provider);
    }
}
