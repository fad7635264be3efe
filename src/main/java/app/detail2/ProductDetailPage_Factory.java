/*
 * Dagger factory for ProductDetailPage that holds no state. Every create call returns one shared
 * factory, and each get makes a new page.
 */
package app.detail2;

import dagger.internal.Factory;

public final class ProductDetailPage_Factory implements Factory<ProductDetailPage> {
    public static ProductDetailPage_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ProductDetailPage newInstance() {
        return new ProductDetailPage();
    }

    @Override
    public ProductDetailPage get() {
        return newInstance();
    }

    /**
     * Lazy holder: the JVM builds the shared factory on first access from create.
     */
    private static final class InstanceHolder {
        private static final ProductDetailPage_Factory INSTANCE = new ProductDetailPage_Factory();
    }
}
