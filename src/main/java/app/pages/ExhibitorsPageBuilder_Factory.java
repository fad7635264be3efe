/*
 * Supplies ExhibitorsPageBuilder objects for dependency injection: each get() builds a new builder
 * around the one stored Provider of ExhibitorsPage, and create() and newInstance() offer the same
 * two steps as static calls.
 */
package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExhibitorsPageBuilder_Factory implements Factory<ExhibitorsPageBuilder> {
  private final Provider<ExhibitorsPage> providerExhibitorsPageProvider;

  public ExhibitorsPageBuilder_Factory(Provider<ExhibitorsPage> providerExhibitorsPageProvider) {
    this.providerExhibitorsPageProvider = providerExhibitorsPageProvider;
  }

  @Override
  public ExhibitorsPageBuilder get() {
    // The provider itself is handed on, not provider.get(), so no page is created here.
    return newInstance(providerExhibitorsPageProvider);
  }

  public static ExhibitorsPageBuilder_Factory create(
      Provider<ExhibitorsPage> providerExhibitorsPageProvider) {
    return new ExhibitorsPageBuilder_Factory(providerExhibitorsPageProvider);
  }

  public static ExhibitorsPageBuilder newInstance(
      Provider<ExhibitorsPage> providerExhibitorsPage) {
    return new ExhibitorsPageBuilder(providerExhibitorsPage);
  }
}
