package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing SchedulePageBuilder. Each get() makes a new builder around the
 * SchedulePage provider, which is not called here.
 */
public final class EventFilterFragmentFactory implements Factory<SchedulePageBuilder> {
  private final Provider<SchedulePage> providerSchedulePageProvider;

  public EventFilterFragmentFactory(Provider<SchedulePage> providerSchedulePageProvider) {
    this.providerSchedulePageProvider = providerSchedulePageProvider;
  }

  @Override
  public SchedulePageBuilder get() {
    return newInstance(providerSchedulePageProvider);
  }

  public static EventFilterFragmentFactory create(
      Provider<SchedulePage> providerSchedulePageProvider) {
    return new EventFilterFragmentFactory(providerSchedulePageProvider);
  }

  public static SchedulePageBuilder newInstance(Provider<SchedulePage> providerSchedulePage) {
    return new SchedulePageBuilder(providerSchedulePage);
  }
}
