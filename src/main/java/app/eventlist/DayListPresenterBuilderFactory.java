/*
 * Supplies a new DayListPresenterBuilder on every get(). It passes the presenter provider itself
 * rather than a presenter, so no DayListPresenter is created here.
 */
package app.eventlist;

import javax.inject.Provider;

public final class DayListPresenterBuilderFactory implements dagger.internal.Factory<DayListPresenterBuilder> {
  private final Provider<DayListPresenter> presenterProvider;

  public DayListPresenterBuilderFactory(Provider<DayListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public DayListPresenterBuilder get() {
    return newInstance(presenterProvider);
  }

  public static DayListPresenterBuilderFactory create(
      Provider<DayListPresenter> presenterProvider) {
    return new DayListPresenterBuilderFactory(presenterProvider);
  }

  /**
   * Creates only the builder; presenters come from presenterProvider later.
   */
  public static DayListPresenterBuilder newInstance(
      Provider<DayListPresenter> presenterProvider) {
    return new DayListPresenterBuilder(presenterProvider);
  }
}
