/*
 * Wraps the content_frame_alt layout, a FrameLayout root with one required child with id
 * content_fragment, so that inflate builds the view tree and bind checks for the child, returning
 * typed access to both or throwing with the name of the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class ContainerFrameAltBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View contentFragment;

  private ContainerFrameAltBinding(@NonNull FrameLayout rootView,
      @NonNull View contentFragment) {
    this.rootView = rootView;
    this.contentFragment = contentFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerFrameAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that parent only supplies layout params;
    // parent is dereferenced when attachToParent is true, so it must be non-null in that case.
    View root = inflater.inflate(R.layout.content_frame_alt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerFrameAltBinding bind(@NonNull View rootView) {
    int id;
    // id sits outside the labelled block so that after the break it still holds the id whose
    // lookup failed, and the message names that view's resource.
    missingId: {
      id = R.id.content_fragment;
      View contentFragment = ViewBindings.findChildViewById(rootView, id);
      if (contentFragment == null) {
        break missingId;
      }

      return new ContainerFrameAltBinding((FrameLayout) rootView, contentFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
