package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() returns a new ProductDetailBuilder. It receives the Provider itself, so no
 * ProductDetailPage is created at this point.
 */
public final class ProviderFactoryThree implements Factory<ProductDetailBuilder> {
    private final Provider<ProductDetailPage> provider;

    public ProviderFactoryThree(Provider<ProductDetailPage> provider) {
        this.provider = provider;
    }

    public static ProviderFactoryThree create(Provider<ProductDetailPage> provider) {
        return new ProviderFactoryThree(provider);
    }

    public static ProductDetailBuilder newInstance(Provider<ProductDetailPage> provider) {
        return new ProductDetailBuilder(provider);
    }

    @Override
    public ProductDetailBuilder get() {
        return newInstance(provider);
    }
}
