package app.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies EventFilterBuilder instances for dependency injection. The ScheduleListFragment
 * provider given at construction is kept and passed to every builder made here. create wraps a
 * provider in a factory, and newInstance builds a single builder from a provider.
 */
public final class EventFilterBuilderFactory implements Factory<EventFilterBuilder> {
  private final Provider<ScheduleListFragment> providerScheduleListFragmentProvider;

  public EventFilterBuilderFactory(
      Provider<ScheduleListFragment> providerScheduleListFragmentProvider) {
    this.providerScheduleListFragmentProvider = providerScheduleListFragmentProvider;
  }

  @Override
  public EventFilterBuilder get() {
    // A new builder on every call, so filter settings never carry over between callers.
    return newInstance(providerScheduleListFragmentProvider);
  }

  public static EventFilterBuilderFactory create(
      Provider<ScheduleListFragment> providerScheduleListFragmentProvider) {
    return new EventFilterBuilderFactory(providerScheduleListFragmentProvider);
  }

  public static EventFilterBuilder newInstance(
      Provider<ScheduleListFragment> providerScheduleListFragment) {
    return new EventFilterBuilder(providerScheduleListFragment);
  }
}
