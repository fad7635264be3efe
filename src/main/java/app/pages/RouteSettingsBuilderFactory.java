package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies RouteSettingsBuilder instances for dependency injection. The RouteSettingsFragment
 * provider given at construction is kept and passed to each builder made here. create wraps a
 * provider in a factory, and newInstance builds one builder directly from a provider.
 */
public final class RouteSettingsBuilderFactory implements Factory<RouteSettingsBuilder> {
  private final Provider<RouteSettingsFragment> providerRouteSettingsFragmentProvider;

  public RouteSettingsBuilderFactory(
      Provider<RouteSettingsFragment> providerRouteSettingsFragmentProvider) {
    this.providerRouteSettingsFragmentProvider = providerRouteSettingsFragmentProvider;
  }

  @Override
  public RouteSettingsBuilder get() {
    // Builds a new builder every call rather than reusing one.
    return newInstance(providerRouteSettingsFragmentProvider);
  }

  public static RouteSettingsBuilderFactory create(
      Provider<RouteSettingsFragment> providerRouteSettingsFragmentProvider) {
    return new RouteSettingsBuilderFactory(providerRouteSettingsFragmentProvider);
  }

  public static RouteSettingsBuilder newInstance(
      Provider<RouteSettingsFragment> providerRouteSettingsFragment) {
    return new RouteSettingsBuilder(providerRouteSettingsFragment);
  }
}
