package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies RouteSearchFragmentBuilder instances for dependency injection. The RouteSearchFragment
 * provider passed to the constructor is kept and given to every builder made here. create wraps a
 * provider in a factory, and newInstance builds one builder directly from a provider.
 */
public final class RouteSearchFragmentBuilderFactory implements Factory<RouteSearchFragmentBuilder> {
  private final Provider<RouteSearchFragment> providerRouteSearchFragmentProvider;

  public RouteSearchFragmentBuilderFactory(
      Provider<RouteSearchFragment> providerRouteSearchFragmentProvider) {
    this.providerRouteSearchFragmentProvider = providerRouteSearchFragmentProvider;
  }

  @Override
  public RouteSearchFragmentBuilder get() {
    // Returns a new builder each call, so mode and date settings are not shared between callers.
    return newInstance(providerRouteSearchFragmentProvider);
  }

  public static RouteSearchFragmentBuilderFactory create(
      Provider<RouteSearchFragment> providerRouteSearchFragmentProvider) {
    return new RouteSearchFragmentBuilderFactory(providerRouteSearchFragmentProvider);
  }

  public static RouteSearchFragmentBuilder newInstance(
      Provider<RouteSearchFragment> providerRouteSearchFragment) {
    return new RouteSearchFragmentBuilder(providerRouteSearchFragment);
  }
}
