/*
 * Base navigation page that keeps its layout choice, grouped navigation ids and colors. Layout and
 * navigation ids go into the page-argument Bundle when set. Colors stay in fields until
 * buildFragment writes them into the same Bundle, so setters must run before the fragment is
 * built. Each page color that is unset falls back to defaultBackgroundColor; the alternative
 * foreground color has no fallback.
 */
package pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.NavigationPageFragment;
import app.exhibitor.cells.PageItemBinder;
import app2.R;

public abstract class ColoredNaviPage extends PageItem {

  private String defaultBackgroundColor;
  private String pageBackgroundColor;
  private String itemBackgroundColor;
  private String toolbarBackgroundColor;
  private String statusBarBackgroundColor;
  private String alternativeForegroundColor;
  /**
   * Defaults to false, which matches the layout chosen in the constructor.
   */
  private boolean fullscreen = false;
  private boolean compact;
  /**
   * Protected, so subclasses can read it directly.
   */
  protected PageItemBinder cellManager;

  ColoredNaviPage() {
    // Sets the default layout; setFullscreen later overwrites this same key.
    getPageArguments().putInt("layoutId", R.layout.navigationPage);
  }

  public PageItemBinder getCellManager() {
    return cellManager;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public boolean isCompact() {
    return compact;
  }

  public void setAlternativeForegroundColor(String alternativeForegroundColor) {
    this.alternativeForegroundColor = alternativeForegroundColor;
  }

  public void setDefaultBackgroundColor(String defaultBackgroundColor) {
    this.defaultBackgroundColor = defaultBackgroundColor;
  }

  void setCellManager(PageItemBinder cellManager) {
    this.cellManager = cellManager;
  }

  public void setItemBackgroundColor(String itemBackgroundColor) {
    this.itemBackgroundColor = itemBackgroundColor;
  }

  /**
   * Writes each id under key "naviItem" plus a running index, leaving one unused index after each
   * group. For example, {{"a","b"},{"c"}} gives naviItem0=a, naviItem1=b and naviItem3=c, with
   * nothing at index 2 and naviItemCount=5.
   */
  void setNavigationItems(String[][] navigationItems) {
    Bundle args = getPageArguments();
    int pos = 0;
    for (String[] ids : navigationItems) {
      for (String id : ids) {
        args.putString("naviItem" + pos++, id);
      }
      // leave one empty slot between groups
      pos++;
    }
    // The count includes the gap slots, so readers must skip indexes that have no value.
    args.putInt("naviItemCount", pos);
  }

  public void setPageBackgroundColor(String pageBackgroundColor) {
    this.pageBackgroundColor = pageBackgroundColor;
  }

  public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    // Calling this again replaces the layout with the matching variant.
    int layoutResId = fullscreen ? R.layout.navigationPageFullscreen : R.layout.navigationPage;
    getPageArguments().putInt("layoutId", layoutResId);
  }

  public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
    this.statusBarBackgroundColor = statusBarBackgroundColor;
  }

  public void setToolbarBackgroundColor(String toolbarBackgroundColor) {
    this.toolbarBackgroundColor = toolbarBackgroundColor;
  }

  /**
   * A color set to null falls back to defaultBackgroundColor; if that default is also null, null
   * is stored.
   */
  @Override
  protected Fragment buildFragment() {
    getPageArguments().putString("pageBackgroundColor", pageBackgroundColor != null ? pageBackgroundColor : defaultBackgroundColor);
    getPageArguments().putString("itemBackgroundColor", itemBackgroundColor != null ? itemBackgroundColor : defaultBackgroundColor);
    getPageArguments().putString("toolbarBackgroundColor", toolbarBackgroundColor != null ? toolbarBackgroundColor : defaultBackgroundColor);
    getPageArguments().putString("statusBarBbackgroundColor", statusBarBackgroundColor != null ? statusBarBackgroundColor : defaultBackgroundColor);
    getPageArguments().putString("alternativeForegroundColor", alternativeForegroundColor);
    // A new fragment is created on every call; it gets its data from the page arguments.
    return new NavigationPageFragment();
  }

}
