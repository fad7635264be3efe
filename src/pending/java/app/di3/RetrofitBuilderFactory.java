package app.di3;

import di.Checks;
import di.Factory;
import http.RequestChain;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Each get() asks the client builder provider again and passes the result to
 * createRetrofitBuilder. No builder is cached here.
 */
public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<RequestChain.ClientBuilder> clientBuilderProvider;

  public RetrofitBuilderFactory(
          ApiModule module,
          Provider<RequestChain.ClientBuilder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder(module, clientBuilderProvider.get());
  }

  public static RetrofitBuilderFactory create(
      ApiModule module,
      Provider<RequestChain.ClientBuilder> clientBuilderProvider) {
    return new RetrofitBuilderFactory(module, clientBuilderProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilder(
          ApiModule module, RequestChain.ClientBuilder clientBuilderProvider) {
    return Checks.notNull(module.createRetrofitBuilder(clientBuilderProvider));
  }
}
