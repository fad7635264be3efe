/*
 * Binds the linear_row layout, a ConstraintLayout root that contains a LinearLayout and, under the
 * root, an image and a text view. Both inflate overloads funnel into bind, which looks up the
 * container, the image and the text in that order. The first view that is missing ends the lookups
 * with a NullPointerException naming its ID, so a returned binding has all three views set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class LinearRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private LinearRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout container, @NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.label = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the parent's layout params apply. It is then added
    // to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.linear_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      // The LinearLayout is found by R.id.container and is exposed under the same name, unlike the
      // image, which is exposed as icon.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast comes after the container lookup, so a missing container is reported before a
      // wrong root type is detected.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.image;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The view under R.id.text becomes the label field through the constructor's textView
      // parameter.
      id = R.id.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new LinearRowBinding((ConstraintLayout) rootView, container, root, icon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
