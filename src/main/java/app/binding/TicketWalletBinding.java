/*
 * Inflates or wraps fragment_ticket_wallet and finds its ticket list container, bottom panel and
 * dismiss button by id. bind returns a binding only when all three exist; otherwise it throws with
 * the resource name of the first missing id. The inflate overloads and bind meet in bind, so a
 * view inflated elsewhere can be wrapped the same way.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * Binding for fragment_ticket_wallet: the embedded ticket list above an info panel that the user
 * can dismiss.
 */
public final class TicketWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout ticketListContainer;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final Button dismissButton;

  private TicketWalletBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout ticketListContainer,
      @NonNull LinearLayout bottomView, @NonNull Button dismissButton) {
    this.rootView = rootView;
    this.ticketListContainer = ticketListContainer;
    this.bottomView = bottomView;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no layout params from a
    // container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ticket_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketWalletBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. Because id is reassigned before every
    // lookup, the exception names exactly that view; for example it reports bottomView when the
    // list container was found but the panel was not.
    missingId: {
      id = R.id.ticketListContainer;
      FrameLayout ticketListContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketListContainer == null) {
        break missingId;
      }

      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      return new TicketWalletBinding((LinearLayout) rootView, ticketListContainer, bottomView, dismissButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
