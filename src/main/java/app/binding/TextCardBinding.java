/*
 * Binds the text_card layout directly into a parent supplied by the caller instead of creating a
 * separate root. inflate adds the layout's views to the parent and then binds the parent, so
 * getRoot() returns the parent view. bind requires five IDs in the order title, card, cardImage,
 * cardIcon and subtitle, and it throws on the first one that is missing. The stored fields are
 * title, icon and subtitle; the card and cardImage views must exist but are not stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

import java.util.Objects;

public final class TextCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  private TextCardBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull MaterialCardView cardView, @NonNull ImageView image, @NonNull ImageView icon,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // requireNonNull fails fast with a NullPointerException whose message is "parent", before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent and searches beneath it.
    inflater.inflate(R.layout.text_card, parent);
    return bind(parent);
  }

  @NonNull
  public static TextCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches under rootView, which after inflate is the parent, so views already
      // in the parent with the same IDs can also satisfy these lookups.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The View root is kept as given with no cast, so any View type is accepted as the root.
      return new TextCardBinding(rootView, title, cardView, image, icon, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
