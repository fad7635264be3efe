/*
 * Dagger Factory that creates a new DayListBuilder on each get call. It passes along the DayList
 * provider the builder is constructed with.
 */
package app.eventdate;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DayListBuilderFactory implements Factory<DayListBuilder> {
  private final Provider<DayList> provider;

  public DayListBuilderFactory(Provider<DayList> provider) {
    this.provider = provider;
  }

  @Override
  public DayListBuilder get() {
    return newInstance(provider);
  }

  public static DayListBuilderFactory create(Provider<DayList> provider) {
    return new DayListBuilderFactory(provider);
  }

  public static DayListBuilder newInstance(Provider<DayList> provider) {
    return new DayListBuilder(provider);
  }
}
