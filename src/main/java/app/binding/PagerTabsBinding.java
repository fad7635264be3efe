/*
 * Binds a screen with an app bar, a title, start and end images, a RoundTabLayout tab strip, a
 * footer text and a ViewPager2 pager. inflate builds it from its layout and passes the root to
 * bind. bind requires eight children in a fixed order and throws naming the first one it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import de.elmenex.messeapp.core.view.RoundTabLayout;

import app2.R;

public final class PagerTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageView imageEnd;

  /**
   * The ViewPager2 with id pager, which is the last child bind checks.
   */
  @NonNull
  public final ViewPager2 pager;

  /**
   * findChildViewById is generic, so the cast happens at the assignment in bind; a view with id
   * tabs of another class fails with ClassCastException there.
   */
  @NonNull
  public final RoundTabLayout tabs;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow bind's lookup order; imageStart and imageEnd share a type, so keep them
   * aligned with the call in bind.
   */
  private PagerTabsBinding(@NonNull final ConstraintLayout rootView_,
      @NonNull final AppBarLayout wrapper, @NonNull final FrameLayout container,
      @NonNull final TextView title,
      @NonNull final ImageView imageStart, @NonNull final ImageView imageEnd,
      @NonNull final RoundTabLayout tabs, @NonNull final TextView footer,
      @NonNull final ViewPager2 pager) {
    this.rootView_ = rootView_;
    this.imageEnd = imageEnd;
    this.pager = pager;
    this.tabs = tabs;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static PagerTabsBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Order: app_bar, container, title, image_start, image_end, tabs, footer, pager. Each lookup
      // searches below the root, so views nested inside the app bar are still found from
      // rootView_.
      id = R.id.app_bar;
      final AppBarLayout wrapper = ViewBindings.findChildViewById(rootView_, id);
      if (wrapper == null) {
        break missingId;
      }

      id = R.id.container;
      final FrameLayout container = ViewBindings.findChildViewById(rootView_, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.image_start;
      final ImageView imageStart = ViewBindings.findChildViewById(rootView_, id);
      if (imageStart == null) {
        break missingId;
      }

      id = R.id.image_end;
      final ImageView imageEnd = ViewBindings.findChildViewById(rootView_, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.tabs;
      final RoundTabLayout tabs = ViewBindings.findChildViewById(rootView_, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.footer;
      final TextView footer = ViewBindings.findChildViewById(rootView_, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.pager;
      final ViewPager2 pager = ViewBindings.findChildViewById(rootView_, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass.
      return new PagerTabsBinding((ConstraintLayout) rootView_, wrapper, container, title, imageStart, imageEnd, tabs, footer, pager);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PagerTabsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back; addView follows only when
    // attachToParent is true, which requires parent to be non-null.
    final View root = inflater.inflate(R.layout.pager_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
