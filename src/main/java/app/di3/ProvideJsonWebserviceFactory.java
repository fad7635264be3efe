/*
 * Assembles a JsonWebservice from four inputs: a Retrofit.Builder, an OkHttpClient.Builder, a
 * TopicHeaderInterceptor and a server URL string. On every get() each provider is read once, in
 * that order, and the values are passed to ApiModule.createJsonWebservice. Unlike
 * ProvideTopicsWebserviceFactory and ProvideUpdateWebserviceFactory, it hands the module a client
 * builder and an interceptor separately rather than a finished OkHttpClient.
 */
package app.di3;

import app.network.TopicHeaderInterceptor;

import de.elmenex.messeapp.core.update.json.JsonWebservice;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideJsonWebserviceFactory implements dagger.internal.Factory<JsonWebservice> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<okhttp3.OkHttpClient.Builder> requestChainBuilderProvider;

  private final Provider<TopicHeaderInterceptor> interceptorProvider;

  /**
   * Its value reaches the module as the serverName parameter of provideJsonWebservice.
   */
  private final Provider<String> urlProvider;

  public ProvideJsonWebserviceFactory(ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<okhttp3.OkHttpClient.Builder> requestChainBuilderProvider,
      Provider<TopicHeaderInterceptor> interceptorProvider, Provider<String> urlProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.requestChainBuilderProvider = requestChainBuilderProvider;
    this.interceptorProvider = interceptorProvider;
    this.urlProvider = urlProvider;
  }

  @Override
  public JsonWebservice get() {
    return provideJsonWebservice(module, builderProvider.get(), requestChainBuilderProvider.get(), interceptorProvider.get(), urlProvider.get());
  }

  public static ProvideJsonWebserviceFactory create(ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<okhttp3.OkHttpClient.Builder> requestChainBuilderProvider,
      Provider<TopicHeaderInterceptor> interceptorProvider, Provider<String> urlProvider) {
    return new ProvideJsonWebserviceFactory(module, builderProvider, requestChainBuilderProvider, interceptorProvider, urlProvider);
  }

  /**
   * If the module returns a null webservice, checkNotNullFromProvides throws a
   * NullPointerException, so injection sites never receive null.
   */
  public static JsonWebservice provideJsonWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final okhttp3.OkHttpClient.Builder requestChainBuilder,
      final TopicHeaderInterceptor interceptor, final String serverName) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createJsonWebservice(builder, requestChainBuilder, interceptor, serverName));
  }
}
