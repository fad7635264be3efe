/*
 * Navigation page whose bubble count is the sum of its sub pages' positive counts. It reads sub
 * page ids from the page arguments, laid out by setNavigationItems, and looks up each page through
 * the injected PageManager. The display title shows the total in parentheses when it is above
 * zero.
 */
package pages;

import android.os.Bundle;

import app.action.PageItem;
import app.action.PageManager;

import javax.inject.Inject;

public class CountingPage extends BasePage {

  private PageManager pageRepository;

  @Inject
  CountingPage(PageManager pageRepository) {
    this.pageRepository = pageRepository;
  }

  @Override
  public String getDisplayTitle() {
    // For example, a title "Talks" with a count of 3 becomes "Talks (3)"; a count of 0 leaves the
    // title as it is.
    long unread = getBubbleCountDefault();
    if (unread > 0) {
      return super.getDisplayTitle() + " (" + unread + ")";
    } else {
      return super.getDisplayTitle();
    }
  }

  @Override
  public int getBubbleCountDefault() {
    // read sub page ids from page arguments
    Bundle args = getPageArguments();
    int unread = 0;
    // If navigation items were never set, this reads 0 and the loop does not run.
    int navItems = args.getInt("naviItemCount");
    for (int i = 0; i < navItems; i++) {
      // resolve sub page and its unread counter
      String pageId = args.getString("naviItem" + i);
      // Gap slots between groups have no id and are skipped.
      if (pageId == null) continue;
      PageItem subPage = pageRepository.getPageItem(pageId);
      // Ids that PageManager doesn't know add nothing.
      if (subPage != null) {
        long subPageUnreadCount = subPage.getBubbleCountDefault();
        // Zero or negative counts are ignored, so they never lower the total.
        if (subPageUnreadCount > 0) {
          // The compound assignment silently narrows the long sub count to int.
          unread += subPageUnreadCount;
        }
      }
    }
    return unread;
  }
}
