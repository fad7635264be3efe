/*
 * Binds the price_cards layout, whose root is a CardView holding a title, a text, a row of cards
 * and three nested price card items. bind looks up each child in order. For each card_price view
 * it calls PriceCardItemBinding.bind at once, so cardPrice1 to cardPrice3 give access to each
 * card's label and value. A missing id at either level throws a NullPointerException that names
 * that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class PriceCardsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView text;

  /**
   * Wraps the view with id card_price_1; its inner views are reached as cardPrice1.label and
   * cardPrice1.value.
   */
  @NonNull
  public final PriceCardItemBinding cardPrice1;

  @NonNull
  public final PriceCardItemBinding cardPrice2;

  @NonNull
  public final PriceCardItemBinding cardPrice3;

  /**
   * Filled from the id card_title.
   */
  @NonNull
  public final TextView title;

  private PriceCardsBinding(@NonNull CardView rootView, @NonNull CardView rootCard,
      @NonNull TextView text, @NonNull PriceCardItemBinding cardPrice1,
      @NonNull PriceCardItemBinding cardPrice2, @NonNull PriceCardItemBinding cardPrice3,
      @NonNull LinearLayout priceCards, @NonNull TextView title) {
    this.rootView = rootView;
    this.text = text;
    this.cardPrice1 = cardPrice1;
    this.cardPrice2 = cardPrice2;
    this.cardPrice3 = cardPrice3;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.price_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast on bind's first line runs before any lookup, so a root that is not a CardView
   * throws ClassCastException even when every child is present.
   */
  @NonNull
  public static PriceCardsBinding bind(@NonNull View rootView) {
    // The root view itself is passed as the card view.
    CardView rootCard = (CardView) rootView;
    int id;
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.card_price_1;
      View cardPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (cardPrice1 == null) {
        break missingId;
      }
      // The nested bind runs before card_price_2 is looked up. If card 1 lacks its label, the
      // exception names label from the inner check rather than any later outer id.
      PriceCardItemBinding binding_cardPrice1 = PriceCardItemBinding.bind(cardPrice1);

      id = R.id.card_price_2;
      View cardPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (cardPrice2 == null) {
        break missingId;
      }
      PriceCardItemBinding binding_cardPrice2 = PriceCardItemBinding.bind(cardPrice2);

      id = R.id.card_price_3;
      View cardPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (cardPrice3 == null) {
        break missingId;
      }
      PriceCardItemBinding binding_cardPrice3 = PriceCardItemBinding.bind(cardPrice3);

      // price_cards is required, so bind fails here if it is absent.
      id = R.id.price_cards;
      LinearLayout priceCards = ViewBindings.findChildViewById(rootView, id);
      if (priceCards == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootCard is passed twice, as the root and as the card argument, because both refer to the
      // same view.
      return new PriceCardsBinding(rootCard, rootCard, text, binding_cardPrice1,
          binding_cardPrice2, binding_cardPrice3, priceCards, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
