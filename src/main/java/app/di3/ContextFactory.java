package app.di3;

import android.content.Context;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ActivityModule module) {
    return new ContextFactory(module);
  }

  /**
   * The module has no context until setContext runs, and the result still goes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static Context provideContext(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.getContext());
  }
}
