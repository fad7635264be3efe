package app.di3;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.activities.BaseActivity;
import dagger.internal.Factory;

public final class BaseActivityFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public BaseActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public BaseActivity get() {
    return provideBaseActivity(module);
  }

  public static BaseActivityFactory create(ActivityModule module) {
    return new BaseActivityFactory(module);
  }

  /**
   * May return null. There is no Preconditions.checkNotNullFromProvides here, because the module's context need not be an
   * activity.
   */
  @Nullable
  public static BaseActivity provideBaseActivity(ActivityModule module) {
      return module.getActivity();
  }
}
