package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies TopicFilterBuilder instances for dependency injection. It holds the RouteListAdapter
 * provider given at construction and passes it to each builder it makes. create wraps a provider
 * in a factory, and newInstance builds one builder from a provider.
 */
public final class TopicFilterBuilderFactory implements Factory<TopicFilterBuilder> {
  private final Provider<RouteListAdapter> providerRouteListAdapterProvider;

  public TopicFilterBuilderFactory(Provider<RouteListAdapter> providerRouteListAdapterProvider) {
    this.providerRouteListAdapterProvider = providerRouteListAdapterProvider;
  }

  @Override
  public TopicFilterBuilder get() {
    return newInstance(providerRouteListAdapterProvider);
  }

  public static TopicFilterBuilderFactory create(
      Provider<RouteListAdapter> providerRouteListAdapterProvider) {
    return new TopicFilterBuilderFactory(providerRouteListAdapterProvider);
  }

  public static TopicFilterBuilder newInstance(
      Provider<RouteListAdapter> providerRouteListAdapter) {
    return new TopicFilterBuilder(providerRouteListAdapter);
  }
}
