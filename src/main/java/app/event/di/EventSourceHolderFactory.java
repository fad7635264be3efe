/*
 * A Dagger factory for the holder: create wraps a provider, and each get() builds a new holder
 * through newInstance, handing the same provider on unchanged.
 */
package app.event.di;

import javax.inject.Provider;

public final class EventSourceHolderFactory implements dagger.internal.Factory<EventSourceHolder> {
  private final Provider<FavoriteNotesList> provider;

  public EventSourceHolderFactory(Provider<FavoriteNotesList> provider) {
    this.provider = provider;
  }

  @Override
  public EventSourceHolder get() {
    return newInstance(provider);
  }

  public static EventSourceHolderFactory create(Provider<FavoriteNotesList> provider) {
    return new EventSourceHolderFactory(provider);
  }

  public static EventSourceHolder newInstance(Provider<FavoriteNotesList> eventDateSource) {
    return new EventSourceHolder(eventDateSource);
  }
}
