/*
 * Dagger factory that resolves the progress interceptor on each get() and passes it to
 * ApiModule.createHttpClient.
 */
package app.di3;

import app.network.ProgressInterceptor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Builds an OkHttpClient through createHttpClient with the progress interceptor. Each get() calls
 * the module again, and nothing is kept here.
 */
public final class AppRepositoryFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<ProgressInterceptor> provider;

  public AppRepositoryFactory(ApiModule module, Provider<ProgressInterceptor> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is asked again on every call, so the result depends on how that
    // binding is scoped.
    return provideInstance(module, provider.get());
  }

  /**
   * Same as calling the constructor; the static form lets component code build the factory.
   */
  public static AppRepositoryFactory create(
      ApiModule module, Provider<ProgressInterceptor> provider) {
    return new AppRepositoryFactory(module, provider);
  }

  public static OkHttpClient provideInstance(
      ApiModule module, ProgressInterceptor progressInterceptor) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, since
    // this binding is not nullable.
    return Preconditions.checkNotNullFromProvides(module.createHttpClient(progressInterceptor));
  }
}
