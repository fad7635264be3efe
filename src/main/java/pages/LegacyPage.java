/*
 * Deprecated page item that keeps a layout id under "layoutResId" and always builds a
 * SponsorNaviFragment. Its analytics key is the navigation page path followed by its title.
 */
package pages;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.SponsorNaviFragment;
import de.elmenex.messeapp.core.AnalyticsTracker;

import javax.inject.Inject;

@Deprecated
public class LegacyPage extends PageItem {

  @Inject
  LegacyPage() {
  }

  void setLayoutResId(int layoutId) {
    getPageArguments().putInt("layoutResId", layoutId);
  }

  @Override
  protected String getRegistrationKey() {
    // The enum is turned into text by string concatenation.
    return AnalyticsTracker.ScreenPath.NAVIGATION_PAGE + getTitle();
  }

  @Override
  protected Fragment buildFragment() {
    return new SponsorNaviFragment();
  }

}
