/*
 * Inflates or wraps toolbar_navigation and finds its single required ImageButton; the root must be
 * a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * Binds the navigation button that a page puts into the activity's toolbar.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton navigationButton;

  private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton navigationButton) {
    this.rootView = rootView;
    this.navigationButton = navigationButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand only when asked, so the caller always gets
    // this layout's root, and parent must then be non-null.
    View root = inflater.inflate(R.layout.toolbar_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain check replaces the labelled-block pattern. A missing
    // button throws with its resource name, and a root that is not a FrameLayout fails with
    // ClassCastException at the cast below.
    int id = R.id.navigation_button;
    ImageButton navigationButton = ViewBindings.findChildViewById(rootView, id);
    if (navigationButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ToolbarBinding((FrameLayout) rootView, navigationButton);
  }
}
