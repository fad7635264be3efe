/*
 * Dagger Factory that creates a fresh EventListBuilder on each get, handing it the EventDateList
 * provider. The builder's constructor sets its default options.
 */
package app.eventdate;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EventListBuilderFactory implements Factory<EventListBuilder> {
  private final Provider<EventDateList> provider;

  public EventListBuilderFactory(Provider<EventDateList> provider) {
    this.provider = provider;
  }

  @Override
  public EventListBuilder get() {
    return newInstance(provider);
  }

  public static EventListBuilderFactory create(Provider<EventDateList> provider) {
    return new EventListBuilderFactory(provider);
  }

  public static EventListBuilder newInstance(Provider<EventDateList> provider) {
    return new EventListBuilder(provider);
  }
}
