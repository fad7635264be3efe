/*
 * Dagger factory for OkHttpClient.Builder. Each get() resolves the context, the cache control
 * interceptor and the progress interceptor, passes them to ApiModule.newHttpClientBuilder, and
 * rejects a null result. Nothing is cached here, so each get() calls the module again and can
 * return a different builder.
 */
package app.di3;

import android.content.Context;

import app.network.CacheControlInterceptor;
import app.network.ProgressInterceptor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final ApiModule module;

  /**
   * Context provider, resolved on each get() just before the module call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CacheControlInterceptor> cacheControlInterceptorProvider;

  private final Provider<ProgressInterceptor> progressInterceptorProvider;

  public ClientBuilderFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<CacheControlInterceptor> cacheControlInterceptorProvider,
      Provider<ProgressInterceptor> progressInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cacheControlInterceptorProvider = cacheControlInterceptorProvider;
    this.progressInterceptorProvider = progressInterceptorProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // All three dependencies are fetched before the module call, so an exception from any provider
    // stops the builder from being made.
    return provideClientBuilder(
        module,
        contextProvider.get(),
        cacheControlInterceptorProvider.get(),
        progressInterceptorProvider.get());
  }

  /**
   * Same as calling the constructor; the static form lets component code build the factory.
   */
  public static ClientBuilderFactory create(
          ApiModule module,
          Provider<Context> contextProvider,
          Provider<CacheControlInterceptor> cacheControlInterceptorProvider,
          Provider<ProgressInterceptor> progressInterceptorProvider) {
    return new ClientBuilderFactory(
        module, contextProvider, cacheControlInterceptorProvider, progressInterceptorProvider);
  }

  /**
   * The parameters keep Provider names but hold values that are already resolved; a null builder
   * from the module throws NullPointerException.
   */
  public static OkHttpClient.Builder provideClientBuilder(
      ApiModule module,
      Context contextProvider,
      CacheControlInterceptor cacheControlInterceptorProvider,
      ProgressInterceptor progressInterceptorProvider) {
      return Preconditions.checkNotNullFromProvides(module.newHttpClientBuilder(contextProvider, cacheControlInterceptorProvider, progressInterceptorProvider));
  }
}
