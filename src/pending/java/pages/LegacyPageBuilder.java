package pages;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class LegacyPageBuilder extends PageItemBuilder<LegacyPageBuilder, LegacyPage> {

  private int layoutResId;

  @Inject
  LegacyPageBuilder( Provider<LegacyPage> pageProvider) {
    super(pageProvider);
  }

  @NonNull
  @Override
  public LegacyPage build3() {
    // Zero counts as unset; checked before super.build3, so no page is obtained.
    if (layoutResId == 0) {
      throw new IllegalArgumentException( "layout id must be set" );
    }
    LegacyPage page = super.build3();
    page.setLayoutResId(layoutResId);
    return page;
  }
}
