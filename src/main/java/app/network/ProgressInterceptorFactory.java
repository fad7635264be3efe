/*
 * A Dagger factory that builds a new ProgressInterceptor on every get. The factory is one shared
 * instance, created on first use through the holder class.
 */
package app.network;

import dagger.internal.Factory;

public final class ProgressInterceptorFactory implements Factory<ProgressInterceptor> {
    public static ProgressInterceptor newInstance() {
        return new ProgressInterceptor();
    }

    public static ProgressInterceptorFactory getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public ProgressInterceptor get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ProgressInterceptorFactory instance = new ProgressInterceptorFactory();
    }
}
