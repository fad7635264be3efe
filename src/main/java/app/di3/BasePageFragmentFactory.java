package app.di3;

import androidx.annotation.Nullable;

import app.content.BasePageFragment;
import dagger.internal.Factory;

public final class BasePageFragmentFactory implements Factory<BasePageFragment> {

  @Nullable
  @Override
  public BasePageFragment get() {
    return provideBasePageFragment(module);
  }

  public BasePageFragmentFactory(ActivityModule module) {
    this.module = module;
  }

  private final ActivityModule module;

  /**
   * Null until setNavigator runs. Unlike the context factory, this result does not go through
   * Preconditions.checkNotNullFromProvides.
   */
  @Nullable
  public static BasePageFragment provideBasePageFragment(
          ActivityModule module) {
    return module.getNavigator();
  }
}
