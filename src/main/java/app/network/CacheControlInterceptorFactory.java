/*
 * A Dagger factory that builds a new CacheControlInterceptor on every get. The factory itself is
 * one shared instance, created on first use through the nested holder class.
 */
package app.network;

import dagger.internal.Factory;

public final class CacheControlInterceptorFactory implements Factory<CacheControlInterceptor> {
    public static CacheControlInterceptor newInstance() {
        return new CacheControlInterceptor();
    }

    public static CacheControlInterceptorFactory getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public CacheControlInterceptor get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final CacheControlInterceptorFactory instance = new CacheControlInterceptorFactory();
    }
}
