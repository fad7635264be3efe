/*
 * Inflates or wraps the carousel card layout and looks up its three required child views by id. If
 * any of them is absent it fails at once, naming the missing view's resource. Both inflate
 * overloads end in bind, so a root inflated elsewhere is wrapped the same way.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

/**
 * Binds a carousel card: the card sized by the section (g), the icon (h) and the coloured banner (i).
 * The cell binders fill the rest of the card through the root.
 */
public final class CarouselItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView g;

  @NonNull
  public final ImageView h;

  @NonNull
  public final View i;

  private CarouselItemBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
      @NonNull ImageView icon, @NonNull View banner) {
    this.rootView = rootView;
    this.g = card;
    this.h = icon;
    this.i = banner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false so that parent still supplies layout params
    // but the call returns the layout root rather than the parent. Attaching is then done by hand,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.carousel_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one error path. Because id is reassigned
    // before each lookup, the message names the first missing view; for example it reports
    // carousel_card when the card is absent, even if the icon and banner are missing too.
    missingId: {
      id = R.id.carousel_card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }
      id = R.id.custom_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.custom_banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CarouselItemBinding((FrameLayout) rootView, card, icon, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
