package app.di3;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

public abstract class ToolbarFactory implements e6.c_2<Toolbar> {

  /**
   * This may return null. Unlike most providers here, the value skips e6.e_2.d.
   */
  @Nullable
  public static Toolbar provideToolbar(ActivityModule instance) {
    return instance.getToolbar();
  }
}
