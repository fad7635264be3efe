package app.di3;

import app.network.ProgressInterceptor;
import di.Checks;
import di.Factory;
import http.RequestChain;

import javax.inject.Provider;

/**
 * Builds a RequestChain through createHttpClient with the progress interceptor. Each get() calls
 * the module again, and nothing is kept here.
 */
public final class AppRepositoryFactory implements Factory<RequestChain> {
  private final ApiModule module;

  private final Provider<ProgressInterceptor> provider;

  public AppRepositoryFactory(ApiModule module, Provider<ProgressInterceptor> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RequestChain get() {
    return provideInstance(module, provider.get());
  }

  public static AppRepositoryFactory create(
      ApiModule module, Provider<ProgressInterceptor> provider) {
    return new AppRepositoryFactory(module, provider);
  }

  public static RequestChain provideInstance(
      ApiModule module, ProgressInterceptor progressInterceptor) {
    return Checks.notNull(module.createHttpClient(progressInterceptor));
  }
}
