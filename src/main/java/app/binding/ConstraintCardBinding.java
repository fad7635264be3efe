/*
 * Binds the constraint_card layout, a ConstraintLayout root holding a card, an image and three
 * text views. inflate creates the root without attaching it, optionally adds it to the parent, and
 * then hands it to bind. bind requires five child IDs in the order container, image, caption,
 * heading and text, and it reports the first one that is missing. The caption view must be
 * present, but the constructor stores only the card, the image, the heading view as title, and the
 * text view as subtitle.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

public final class ConstraintCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private ConstraintCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull ConstraintLayout root, @NonNull ImageView image,
      @NonNull TextView caption, @NonNull TextView textView, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
    // title is filled from the textView parameter, which bind supplies with the view found under
    // R.id.heading rather than with the caption.
    this.title = textView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent's layout params still apply. It joins the
    // parent only when attachToParent is true, so a null parent is acceptable only when that flag
    // is false.
    View root = inflater.inflate(R.layout.constraint_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break leaves the ID of the missing view for
    // the message. For example, a layout without R.id.caption fails at the third lookup, even when
    // heading and text exist.
    missingId: {
      id = R.id.container;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root is cast only after the card lookup has succeeded; a root of any other type throws
      // ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ConstraintCardBinding((ConstraintLayout) rootView, cardView, root, image, caption,
          textView, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
