package app.di3;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

public abstract class ToolbarFactory implements dagger.internal.Factory<Toolbar> {

  /**
   * This may return null. Unlike most providers here, the value skips Preconditions.checkNotNullFromProvides.
   */
  @Nullable
  public static Toolbar provideToolbar(ActivityModule instance) {
    return instance.getToolbar();
  }
}
