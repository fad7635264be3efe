package app.di3;

import di.Checks;
import di.Factory;
import http.RequestChain;

import javax.inject.Provider;

/**
 * This is a second source of RequestChain besides AppRepositoryFactory. It goes through
 * buildHttpClient with a client builder instead of createHttpClient with an interceptor.
 */
public final class RequestChainFactory implements Factory<RequestChain> {
  private final ApiModule module;

  private final Provider<RequestChain.ClientBuilder> clientBuilderProvider;

  public RequestChainFactory(
          ApiModule module,
          Provider<RequestChain.ClientBuilder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public RequestChain get() {
    return provideRequestChain(module, clientBuilderProvider.get());
  }

  public static RequestChainFactory create(
      ApiModule module,
      Provider<RequestChain.ClientBuilder> clientBuilderProvider) {
    return new RequestChainFactory(module, clientBuilderProvider);
  }

  public static RequestChain provideRequestChain(
          ApiModule module, RequestChain.ClientBuilder clientBuilderProvider) {
    return Checks.notNull(module.buildHttpClient(clientBuilderProvider));
  }
}
