/*
 * Binds the views of a card made of a title, eight image cells and a footer, so callers reach them
 * through typed final fields instead of repeated lookups. inflate builds the card from its layout
 * and hands the root to bind. bind resolves every required child in a fixed order and wraps each
 * of the eight cell views in its own CardImageBinding2. It then returns a fully populated
 * instance, or throws on the first child it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class CardGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView_;

  @NonNull
  public final TextView footer;

  @NonNull
  public final CardImageBinding2 itemEight;

  @NonNull
  public final CardImageBinding2 itemFive;

  @NonNull
  public final CardImageBinding2 itemFour;

  @NonNull
  public final CardImageBinding2 itemOne;

  @NonNull
  public final CardImageBinding2 itemSeven;

  @NonNull
  public final CardImageBinding2 itemSix;

  @NonNull
  public final CardImageBinding2 itemThree;

  @NonNull
  public final CardImageBinding2 itemTwo;

  @NonNull
  public final TextView title;

  /**
   * Receives views that bind has already found and null-checked, and stores them without further
   * checks, which is why it stays private.
   */
  private CardGridBinding(@NonNull final CardView rootView_, @NonNull final CardView grid,
      @NonNull final TextView title, @NonNull final CardImageBinding2 itemOne,
      @NonNull final CardImageBinding2 itemTwo, @NonNull final CardImageBinding2 itemThree,
      @NonNull final CardImageBinding2 itemFour, @NonNull final CardImageBinding2 itemFive,
      @NonNull final CardImageBinding2 itemSix, @NonNull final CardImageBinding2 itemSeven,
      @NonNull final CardImageBinding2 itemEight, @NonNull final TextView footer) {
    this.rootView_ = rootView_;
    this.footer = footer;
    this.itemEight = itemEight;
    this.itemFive = itemFive;
    this.itemFour = itemFour;
    this.itemOne = itemOne;
    this.itemSeven = itemSeven;
    this.itemSix = itemSix;
    this.itemThree = itemThree;
    this.itemTwo = itemTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static CardGridBinding bind(@NonNull final View rootView_) {
    int id;
    // The labeled block acts as a forward jump: a failed lookup breaks out with id still holding
    // the resource it was looking for, so the code after the block reports exactly that one. On
    // success the block returns and the throw is never reached.
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than with the missing-view message.
      final CardView grid = (CardView) rootView_;

      // id is set before every lookup so that after a break it names the failed one; if both
      // card_title and item_three are absent, the message names card_title because it is checked
      // first.
      id = R.id.card_title;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.item_one;
      final View itemOneView = ViewBindings.findChildViewById(rootView_, id);
      if (itemOneView == null) {
        break missingId;
      }
      // Binding the cell here also requires the cell's own card_image child; if that is absent,
      // CardImageBinding2.bind throws with card_image in the message, not item_one.
      final CardImageBinding2 itemOne = CardImageBinding2.bind(itemOneView);

      id = R.id.item_two;
      final View itemTwoView = ViewBindings.findChildViewById(rootView_, id);
      if (itemTwoView == null) {
        break missingId;
      }
      final CardImageBinding2 itemTwo = CardImageBinding2.bind(itemTwoView);

      id = R.id.item_three;
      final View itemThreeView = ViewBindings.findChildViewById(rootView_, id);
      if (itemThreeView == null) {
        break missingId;
      }
      final CardImageBinding2 itemThree = CardImageBinding2.bind(itemThreeView);

      id = R.id.item_four;
      final View itemFourView = ViewBindings.findChildViewById(rootView_, id);
      if (itemFourView == null) {
        break missingId;
      }
      final CardImageBinding2 itemFour = CardImageBinding2.bind(itemFourView);

      id = R.id.item_five;
      final View itemFiveView = ViewBindings.findChildViewById(rootView_, id);
      if (itemFiveView == null) {
        break missingId;
      }
      final CardImageBinding2 itemFive = CardImageBinding2.bind(itemFiveView);

      id = R.id.item_six;
      final View itemSixView = ViewBindings.findChildViewById(rootView_, id);
      if (itemSixView == null) {
        break missingId;
      }
      final CardImageBinding2 itemSix = CardImageBinding2.bind(itemSixView);

      id = R.id.item_seven;
      final View itemSevenView = ViewBindings.findChildViewById(rootView_, id);
      if (itemSevenView == null) {
        break missingId;
      }
      final CardImageBinding2 itemSeven = CardImageBinding2.bind(itemSevenView);

      id = R.id.item_eight;
      final View itemEightView = ViewBindings.findChildViewById(rootView_, id);
      if (itemEightView == null) {
        break missingId;
      }
      final CardImageBinding2 itemEight = CardImageBinding2.bind(itemEightView);

      id = R.id.card_footer;
      final TextView footer = ViewBindings.findChildViewById(rootView_, id);
      if (footer == null) {
        break missingId;
      }

      return new CardGridBinding(grid, grid, title, itemOne, itemTwo, itemThree, itemFour, itemFive, itemSix, itemSeven, itemEight, footer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException for an id these resources do not know.
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the layout's own root rather than the parent.
    final View root = inflater.inflate(R.layout.card_grid, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // view is added before bind runs, so a lookup failure throws after the root is already in the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
