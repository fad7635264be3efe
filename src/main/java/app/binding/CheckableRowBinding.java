/*
 * Binds a checkable row: a root ConstraintLayout holding a checkbox, start and end images, a
 * separator and several text views. inflate builds the row from its layout and passes the root to
 * bind. bind looks up thirteen required children in a fixed order, and a single missing one makes
 * it throw with that id's resource name. Each instance only carries references to views, and the
 * caller owns the view hierarchy.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class CheckableRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView imageEnd;

  @NonNull
  public final ImageView imageStart;

  /**
   * Holds the LinearLayout with id container; the name parent refers to that view, not to the
   * ViewGroup passed to inflate.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final TextView primary;

  @NonNull
  public final TextView secondary;

  /**
   * Typed as plain View, so any widget with id separator satisfies bind.
   */
  @NonNull
  public final View separator;

  /**
   * Holds the view with id detail_text.
   */
  @NonNull
  public final TextView texts;

  /**
   * Holds the view with id row_title, not one with id title.
   */
  @NonNull
  public final TextView title;

  /**
   * Parameters arrive in bind's lookup order, not in field order; several are TextViews, so
   * swapping two of them would compile and silently cross the fields.
   */
  private CheckableRowBinding(@NonNull final ConstraintLayout rootView_,
      @NonNull final LinearLayout parent, @NonNull final TextView primary,
      @NonNull final TextView secondary, @NonNull final CheckBox checkbox,
      @NonNull final ConstraintLayout content, @NonNull final ImageView imageStart,
      @NonNull final ImageView imageEnd, @NonNull final View separator, @NonNull final TextView text,
      @NonNull final TextView label, @NonNull final TextView title, @NonNull final TextView texts,
      @NonNull final TextView footer) {
    this.rootView_ = rootView_;
    this.checkbox = checkbox;
    this.content = content;
    this.imageEnd = imageEnd;
    this.imageStart = imageStart;
    this.parent = parent;
    this.primary = primary;
    this.secondary = secondary;
    this.separator = separator;
    this.texts = texts;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static CheckableRowBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // The thirteen lookups below also fix which id the exception reports when several are
      // absent; for example, container is reported ahead of footer.
      id = R.id.container;
      final LinearLayout parent = ViewBindings.findChildViewById(rootView_, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.primary_text;
      final TextView primary = ViewBindings.findChildViewById(rootView_, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      final TextView secondary = ViewBindings.findChildViewById(rootView_, id);
      if (secondary == null) {
        break missingId;
      }

      id = R.id.checkbox;
      final CheckBox checkbox = ViewBindings.findChildViewById(rootView_, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.content;
      final ConstraintLayout content = ViewBindings.findChildViewById(rootView_, id);
      if (content == null) {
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

      id = R.id.separator;
      final View separator = ViewBindings.findChildViewById(rootView_, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text;
      final TextView text = ViewBindings.findChildViewById(rootView_, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.label;
      final TextView label = ViewBindings.findChildViewById(rootView_, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.row_title;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.detail_text;
      final TextView texts = ViewBindings.findChildViewById(rootView_, id);
      if (texts == null) {
        break missingId;
      }

      id = R.id.footer;
      final TextView footer = ViewBindings.findChildViewById(rootView_, id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a non-ConstraintLayout root fails
      // here with ClassCastException.
      return new CheckableRowBinding((ConstraintLayout) rootView_, parent, primary, secondary, checkbox, content, imageStart, imageEnd, separator, text, label, title, texts, footer);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // attachToParent then decides whether addView runs, which needs a non-null parent.
    final View root = inflater.inflate(R.layout.checkable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
