/*
 * Wraps a card whose only tracked child is an image, so other bindings, such as the grid card's
 * eight cells, get typed access to that image through bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

public final class CardImageBinding2 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView_;

  @NonNull
  public final ImageView image;

  private CardImageBinding2(@NonNull final MaterialCardView rootView_,
      @NonNull final ImageView image, @NonNull final MaterialCardView root) {
    this.rootView_ = rootView_;
    this.image = image;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static CardImageBinding2 bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Only card_image is required, and the root cast comes after this lookup, so a missing image
      // is reported before a wrong root type would be.
      id = R.id.card_image;
      final ImageView image = ViewBindings.findChildViewById(rootView_, id);
      if (image == null) {
        break missingId;
      }

      final MaterialCardView root = (MaterialCardView) rootView_;

      // The one cast root fills both card parameters, and getRoot returns it as a
      // MaterialCardView.
      return new CardImageBinding2(root, image, root);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
