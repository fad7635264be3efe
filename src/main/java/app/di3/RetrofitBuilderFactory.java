/*
 * Dagger factory that asks for an OkHttpClient.Builder on each get() and passes it to
 * ApiModule.createRetrofitBuilder, throwing NullPointerException if the module returns null.
 */
package app.di3;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import javax.inject.Provider;

public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  public RetrofitBuilderFactory(
          ApiModule module,
          Provider<OkHttpClient.Builder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // The builder provider is asked again on every call; nothing is cached here.
    return provideRetrofitBuilder(module, clientBuilderProvider.get());
  }

  public static RetrofitBuilderFactory create(
      ApiModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider) {
    return new RetrofitBuilderFactory(module, clientBuilderProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilder(
          ApiModule module, OkHttpClient.Builder clientBuilderProvider) {
    // The parameter holds a resolved builder despite its Provider name.
    return Preconditions.checkNotNullFromProvides(module.createRetrofitBuilder(clientBuilderProvider));
  }
}
