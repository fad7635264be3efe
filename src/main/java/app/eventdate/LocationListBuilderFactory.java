/*
 * Dagger Factory that creates a fresh LocationListBuilder on each get. It passes along the
 * LocationList provider that the builder is constructed with.
 */
package app.eventdate;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocationListBuilderFactory implements Factory<LocationListBuilder> {
  private final Provider<LocationList> provider;

  public LocationListBuilderFactory(Provider<LocationList> provider) {
    this.provider = provider;
  }

  @Override
  public LocationListBuilder get() {
    return newInstance(provider);
  }

  public static LocationListBuilderFactory create(Provider<LocationList> provider) {
    return new LocationListBuilderFactory(provider);
  }

  public static LocationListBuilder newInstance(Provider<LocationList> provider) {
    return new LocationListBuilder(provider);
  }
}
