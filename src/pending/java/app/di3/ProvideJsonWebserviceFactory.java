package app.di3;

import app.network.TopicHeaderInterceptor;

import de.elmenex.messeapp.core.update.json.JsonWebservice;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideJsonWebserviceFactory implements e6.c_2<JsonWebservice> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<ee.d0_2.b_2> requestChainBuilderProvider;

  private final Provider<TopicHeaderInterceptor> interceptorProvider;

  private final Provider<String> urlProvider;

  public ProvideJsonWebserviceFactory(ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<ee.d0_2.b_2> requestChainBuilderProvider,
      Provider<TopicHeaderInterceptor> interceptorProvider, Provider<String> urlProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.requestChainBuilderProvider = requestChainBuilderProvider;
    this.interceptorProvider = interceptorProvider;
    this.urlProvider = urlProvider;
  }

  @Override
  public JsonWebservice get() {
    // All four providers are resolved on every get(). The argument order must match
    // provideJsonWebservice, where urlProvider's value becomes serverName.
    return provideJsonWebservice(module, builderProvider.get(), requestChainBuilderProvider.get(), interceptorProvider.get(), urlProvider.get());
  }

  public static ProvideJsonWebserviceFactory create(ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<ee.d0_2.b_2> requestChainBuilderProvider,
      Provider<TopicHeaderInterceptor> interceptorProvider, Provider<String> urlProvider) {
    return new ProvideJsonWebserviceFactory(module, builderProvider, requestChainBuilderProvider, interceptorProvider, urlProvider);
  }

  /**
   * The builder, the request chain builder and the header interceptor reach the module together
   * with the server name, in this exact parameter order.
   */
  public static JsonWebservice provideJsonWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final ee.d0_2.b_2 requestChainBuilder,
      final TopicHeaderInterceptor interceptor, final String serverName) {
    return e6.e_2.d(instance.createJsonWebservice(builder, requestChainBuilder, interceptor, serverName));
  }
}
