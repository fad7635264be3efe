package app.di3;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * This is a second source of OkHttpClient besides AppRepositoryFactory. It goes through
 * buildHttpClient with a client builder instead of createHttpClient with an interceptor.
 */
public final class RequestChainFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  public RequestChainFactory(
          ApiModule module,
          Provider<OkHttpClient.Builder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideRequestChain(module, clientBuilderProvider.get());
  }

  public static RequestChainFactory create(
      ApiModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider) {
    return new RequestChainFactory(module, clientBuilderProvider);
  }

  public static OkHttpClient provideRequestChain(
          ApiModule module, OkHttpClient.Builder clientBuilderProvider) {
    return Preconditions.checkNotNullFromProvides(module.buildHttpClient(clientBuilderProvider));
  }
}
