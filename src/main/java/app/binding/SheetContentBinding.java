/*
 * Inflates or wraps sheet_content and resolves its close button and content frame by id. If either
 * is not found, it throws with the resource name of the first missing one. The root must be a
 * LinearLayout for bind to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * Binding for sheet_content: a close button above the container that a bottom sheet fills.
 */
public final class SheetContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final FrameLayout containerContent;

  private SheetContentBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull FrameLayout containerContent) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.containerContent = containerContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means the root, not the parent, is returned and bound. With
    // attachToParent true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetContentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error path with id still set to the view being sought.
    // For example, it reports container_content when the button was found but the frame was not.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container_content;
      FrameLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      return new SheetContentBinding((LinearLayout) rootView, closeButton, containerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
