/*
 * Gives Dagger the detail page state of a DetailPageModule: get() goes through the static
 * provideDetailPageManager, which calls createDetailPageState on the module.
 */
package app.di3;

import app.detail.DetailBlockController;

public final class CreateDetailPageStateFactory implements dagger.internal.Factory<DetailBlockController<?>> {
  private final DetailPageModule module;

  public CreateDetailPageStateFactory(DetailPageModule module) {
    this.module = module;
  }

  @Override
  public DetailBlockController<?> get() {
    // Each get() asks the module again; nothing is cached here.
    return provideDetailPageManager(module);
  }

  public static CreateDetailPageStateFactory create(DetailPageModule module) {
    return new CreateDetailPageStateFactory(module);
  }

  /**
   * The IllegalStateException from createDetailPageState propagates when the module's item is not
   * a DetailFragmentBase.
   */
  public static DetailBlockController<?> provideDetailPageManager(
      DetailPageModule instance) {
    // checkNotNullFromProvides turns a null state from the module into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createDetailPageState());
  }
}
