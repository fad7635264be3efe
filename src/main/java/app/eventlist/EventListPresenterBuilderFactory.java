/*
 * Dagger factory for EventListPresenterBuilder, which is constructed with a Provider of
 * EventListPresenter. create() stores that provider once, and each get() returns a new builder
 * around the same provider object, so every builder made here draws its presenters from one shared
 * source.
 */
package app.eventlist;

import javax.inject.Provider;

public final class EventListPresenterBuilderFactory implements dagger.internal.Factory<EventListPresenterBuilder> {
  private final Provider<EventListPresenter> presenterProvider;

  public EventListPresenterBuilderFactory(Provider<EventListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public EventListPresenterBuilder get() {
    // The presenter Provider is passed on unresolved; no presenter is created here.
    return newInstance(presenterProvider);
  }

  public static EventListPresenterBuilderFactory create(
      Provider<EventListPresenter> presenterProvider) {
    return new EventListPresenterBuilderFactory(presenterProvider);
  }

  public static EventListPresenterBuilder newInstance(
      Provider<EventListPresenter> presenterProvider) {
    return new EventListPresenterBuilder(presenterProvider);
  }
}
