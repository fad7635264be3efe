package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the content area of the unlock screen (the view with id unlock_content); the screen binding
 * wraps that view with {@link #bind(View)}.
 */
public final class ConstraintRootBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ConstraintRootBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ConstraintRootBinding(rootView);
  }
}
