package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing ExhibitorsPageBuilder. Each get() creates a new builder, and the
 * ExhibitorsPage provider is passed on without being called.
 */
public final class RouteMapBuilderFactory implements Factory<ExhibitorsPageBuilder> {
  private final Provider<ExhibitorsPage> providerExhibitorsPageProvider;

  public RouteMapBuilderFactory(Provider<ExhibitorsPage> providerExhibitorsPageProvider) {
    this.providerExhibitorsPageProvider = providerExhibitorsPageProvider;
  }

  @Override
  public ExhibitorsPageBuilder get() {
    return newInstance(providerExhibitorsPageProvider);
  }

  public static RouteMapBuilderFactory create(
      Provider<ExhibitorsPage> providerExhibitorsPageProvider) {
    return new RouteMapBuilderFactory(providerExhibitorsPageProvider);
  }

  public static ExhibitorsPageBuilder newInstance(
      Provider<ExhibitorsPage> providerExhibitorsPage) {
    return new ExhibitorsPageBuilder(providerExhibitorsPage);
  }
}
