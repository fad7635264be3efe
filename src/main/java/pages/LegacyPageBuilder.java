/*
 * Builder for LegacyPage that requires a non-zero layout resource id and stores it on the page
 * once the base builder has made it.
 */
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
  public LegacyPageBuilder layoutResId(int layoutResId) {
    // The value is only held here; build checks it and writes it to the page.
    this.layoutResId = layoutResId;
    return this;
  }

  @NonNull
  @Override
  public LegacyPage build() {
    // Zero counts as unset; checked before super.build, so no page is obtained.
    if (layoutResId == 0) {
      throw new IllegalArgumentException( "layout id must be set" );
    }
    LegacyPage page = super.build();
    // Stored in the page arguments, so it must be set before that page's fragment is built.
    page.setLayoutResId(layoutResId);
    return page;
  }
}
