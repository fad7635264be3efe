/*
 * Binds a card that shows two lists, each paired with a heading, so callers can fill both through
 * typed fields. bind finds both RecyclerViews and both headings, and throws naming the first id it
 * cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class CardListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView_;

  /**
   * Holds the view with id second_list_title.
   */
  @NonNull
  public final TextView footer;

  /**
   * Holds the RecyclerView with id list; its heading, list_title, is bound to title, while list2
   * and footer form the second pair.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView list2;

  @NonNull
  public final TextView title;

  private CardListBinding(@NonNull final CardView rootView_, @NonNull final CardView root,
      @NonNull final RecyclerView list, @NonNull final TextView title,
      @NonNull final RecyclerView list2, @NonNull final TextView footer) {
    this.rootView_ = rootView_;
    this.footer = footer;
    this.list = list;
    this.list2 = list2;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static CardListBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CardView fails with ClassCastException
      // instead of a missing-id message.
      final CardView root = (CardView) rootView_;

      id = R.id.list;
      final RecyclerView list = ViewBindings.findChildViewById(rootView_, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_title;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.second_list;
      final RecyclerView list2 = ViewBindings.findChildViewById(rootView_, id);
      if (list2 == null) {
        break missingId;
      }

      id = R.id.second_list_title;
      final TextView footer = ViewBindings.findChildViewById(rootView_, id);
      if (footer == null) {
        break missingId;
      }

      // The constructor takes its lists and headings interleaved (list, title, list2, footer), not
      // in field order, so keep the two sides aligned.
      return new CardListBinding(root, root, list, title, list2, footer);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
