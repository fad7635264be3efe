/*
 * Dagger factory for TopicHeaderInterceptor; each get() reads the app settings from its provider
 * and builds a new interceptor with them.
 */
package app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicHeaderInterceptor_Factory implements Factory<TopicHeaderInterceptor> {
    private final Provider<app2.AppSettings> provider;

    public TopicHeaderInterceptor_Factory(Provider<app2.AppSettings> provider) {
        this.provider = provider;
    }

    public static TopicHeaderInterceptor newInstance(app2.AppSettings settings) {
        return new TopicHeaderInterceptor(settings);
    }

    public static TopicHeaderInterceptor_Factory create(Provider<app2.AppSettings> provider) {
        return new TopicHeaderInterceptor_Factory(provider);
    }

    @Override
    public TopicHeaderInterceptor get() {
        // The settings are fetched at each get(), not at construction, so the provider's scope
        // decides whether interceptors share them.
        return newInstance(provider.get());
    }
}
