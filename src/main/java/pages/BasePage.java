/*
 * Injectable navigation page whose analytics key is the navigation page path followed by its
 * title.
 */
package pages;

import de.elmenex.messeapp.core.AnalyticsTracker;

import javax.inject.Inject;

public class BasePage extends ColoredNaviPage {

  @Inject
  BasePage() {}

  @Override
  protected String getRegistrationKey() {
    return AnalyticsTracker.ScreenPath.NAVIGATION_PAGE.toString() + getTitle();
  }
}
