/*
 * Dagger factory that supplies a PageManager from AppModule.providePageManager, rejecting null.
 */
package app.di3;

import app.action.PageManager;

public final class ListModelFactory implements dagger.internal.Factory<PageManager> {
  private final AppModule module;

  public ListModelFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PageManager get() {
    return provideListModel(module);
  }

  public static ListModelFactory create(AppModule module) {
    return new ListModelFactory(module);
  }

  /**
   * Every get() calls providePageManager again. This class keeps no PageManager.
   */
  public static PageManager provideListModel(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePageManager());
  }
}
