/*
 * Declares the data-binding type for fragment_global_search_lists, with typed fields for two
 * toggle bindings, the search container binding, the tag row and the tab strip. bind maps an
 * existing view through ViewDataBinding.bind with that layout id and casts the result, which
 * SearchOverlayBindingImpl provides.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app2.R;

public abstract class SearchOverlayBinding extends ViewDataBinding {
  @NonNull
  public final TwoImageDataBinding leftToggle;

  @NonNull
  public final TwoImageDataBinding rightToggle;

  @NonNull
  public final OverlayContainerBinding search;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final PagerTabsBinding2 tabs;

  /**
   * _localFieldCount tells the base class how many observed local fields this binding tracks;
   * SearchOverlayBindingImpl passes 3.
   */
  protected SearchOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TwoImageDataBinding leftToggle, TwoImageDataBinding rightToggle,
      OverlayContainerBinding search, ImageView searchLogo, LinearLayout tagContainer,
      PagerTabsBinding2 tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftToggle = leftToggle;
    this.rightToggle = rightToggle;
    this.search = search;
    this.tagContainer = tagContainer;
    this.tabs = tabs;
  }

  /**
   * Uses the default DataBindingComponent set through DataBindingUtil, which is null when none has
   * been set.
   */
  public static SearchOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds the binding class for the layout id; the cast fails if the view was
    // inflated from a different layout.
    return (SearchOverlayBinding)bind(component, view, R.layout.fragment_global_search_lists);
  }
}
