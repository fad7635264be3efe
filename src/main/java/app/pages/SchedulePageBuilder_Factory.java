/*
 * Supplies SchedulePageBuilder objects for dependency injection: each get() wraps the one stored
 * Provider of SchedulePage in a new builder, and create() and newInstance() expose both steps
 * statically.
 */
package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchedulePageBuilder_Factory implements Factory<SchedulePageBuilder> {
  private final Provider<SchedulePage> providerSchedulePageProvider;

  public SchedulePageBuilder_Factory(Provider<SchedulePage> providerSchedulePageProvider) {
    this.providerSchedulePageProvider = providerSchedulePageProvider;
  }

  @Override
  public SchedulePageBuilder get() {
    // The provider is passed on unopened, so building the builder creates no page.
    return newInstance(providerSchedulePageProvider);
  }

  public static SchedulePageBuilder_Factory create(
      Provider<SchedulePage> providerSchedulePageProvider) {
    return new SchedulePageBuilder_Factory(providerSchedulePageProvider);
  }

  public static SchedulePageBuilder newInstance(Provider<SchedulePage> providerSchedulePage) {
    return new SchedulePageBuilder(providerSchedulePage);
  }
}
