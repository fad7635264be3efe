package app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces TopicHeaderInterceptor instances; each get() reads the current settings from the
 * provider and builds a new interceptor.
 */
public final class HttpClientFactory implements Factory<TopicHeaderInterceptor> {
    private final Provider<app2.AppSettings> provider;

    public HttpClientFactory(Provider<app2.AppSettings> provider) {
        this.provider = provider;
    }

    public static TopicHeaderInterceptor newInstance(app2.AppSettings settings) {
        return new TopicHeaderInterceptor(settings);
    }

    public static HttpClientFactory create(Provider<app2.AppSettings> provider) {
        return new HttpClientFactory(provider);
    }

    @Override
    public TopicHeaderInterceptor get() {
        return newInstance(provider.get());
    }
}
