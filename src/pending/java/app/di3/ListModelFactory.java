package app.di3;

import app.action.PageManager;

public final class ListModelFactory implements dagger.internal.Factory<PageManager> {
  private final PhotoStorage module;

  public ListModelFactory(PhotoStorage module) {
    this.module = module;
  }

  @Override
  public PageManager get() {
    return provideListModel(module);
  }

  public static ListModelFactory create(PhotoStorage module) {
    return new ListModelFactory(module);
  }

  /**
   * Every get() calls createPageManager again. This class keeps no PageManager.
   */
  public static PageManager provideListModel(PhotoStorage instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createPageManager());
  }
}
