/*
 * Dagger factory that creates a new EventListBuilder on every get, reusing the ExhibitorList
 * provider it was constructed with.
 */
package app.exhibitor.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventListBuilderFactory implements Factory<EventListBuilder> {
  private final Provider<ExhibitorList> provider;

  public EventListBuilderFactory(Provider<ExhibitorList> provider) {
    this.provider = provider;
  }

  public static EventListBuilderFactory create(Provider<ExhibitorList> provider) {
    return new EventListBuilderFactory(provider);
  }

  public static EventListBuilder newInstance(Provider<ExhibitorList> provider) {
    return new EventListBuilder(provider);
  }

  @Override
  public EventListBuilder get() {
    // Nothing is cached, so each caller gets its own builder state.
    return newInstance(provider);
  }
}
