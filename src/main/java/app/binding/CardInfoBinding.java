/*
 * Binds an info card made of a header layout, an icon, a title, a description and a badge. bind
 * looks up the five required children in order and builds the instance, or throws naming the first
 * id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class CardInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView_;

  /**
   * Holds the view with id footer; no lookup uses an id named badge.
   */
  @NonNull
  public final TextView badge;

  /**
   * Holds the LinearLayout with id content.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  private CardInfoBinding(@NonNull final CardView rootView_,
      @NonNull final LinearLayout header, @NonNull final ImageView image,
      @NonNull final TextView title, @NonNull final TextView text, @NonNull final TextView badge) {
    this.rootView_ = rootView_;
    this.badge = badge;
    this.header = header;
    this.image = image;
    this.title = title;
    // The text parameter, looked up by id description, is stored under the name description.
    this.description = text;
  }

  @Override
  @NonNull
  public CardView getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static CardInfoBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Lookups run in the order content, icon, text, description, footer, and a missing id is
      // reported in that same order.
      id = R.id.content;
      final LinearLayout header = ViewBindings.findChildViewById(rootView_, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      final ImageView image = ViewBindings.findChildViewById(rootView_, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      final TextView text = ViewBindings.findChildViewById(rootView_, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.footer;
      final TextView badge = ViewBindings.findChildViewById(rootView_, id);
      if (badge == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of another type throws
      // ClassCastException here rather than before the lookups.
      return new CardInfoBinding((CardView) rootView_, header, image, title, text, badge);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
