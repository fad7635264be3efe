/*
 * Binds a row with a title and two images, one at the start and one at the end. inflate builds the
 * row from its layout and passes the root to bind. bind requires five children, including a
 * container and a footer, and throws naming the first id it cannot find.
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

import app2.R;

public final class ItemImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * Holds the view with id image_start; secondImage holds the one with id image_end.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView title;

  /**
   * firstImage and secondImage share a type, so a swapped argument would compile unnoticed; keep
   * this order matching bind's.
   */
  private ItemImageBinding(@NonNull final ConstraintLayout rootView_,
      @NonNull final FrameLayout container, @NonNull final TextView title,
      @NonNull final ImageView firstImage, @NonNull final ImageView secondImage,
      @NonNull final TextView footer) {
    this.rootView_ = rootView_;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static ItemImageBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Checked in the order container, title, image_start, image_end, footer; with both title and
      // footer absent, the message names title.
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
      final ImageView firstImage = ViewBindings.findChildViewById(rootView_, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.image_end;
      final ImageView secondImage = ViewBindings.findChildViewById(rootView_, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.footer;
      final TextView footer = ViewBindings.findChildViewById(rootView_, id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a wrong root type surfaces here as
      // ClassCastException.
      return new ItemImageBinding((ConstraintLayout) rootView_, container, title, firstImage,
          secondImage, footer);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with parent but without attaching yields the layout's own root with the parent's
    // layout params; addView is then called only when attachToParent is true, which needs a
    // non-null parent.
    final View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
