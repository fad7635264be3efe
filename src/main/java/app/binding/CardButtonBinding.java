/*
 * Binds a card layout whose root is a CardView by finding a button, two ConstraintLayout Groups, a
 * progress bar and a text view among the root's descendants. The private constructor is reached
 * only through bind. bind searches for the views in a fixed order and either returns a binding or
 * throws NullPointerException naming the first view it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * View binding for the card button layout.
 */
public final class CardButtonBinding implements ViewBinding {
    @NonNull
    private final CardView rootCard;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Group primaryGroup;

    @NonNull
    public final Group secondaryGroup;

    private CardButtonBinding(
        @NonNull CardView rootCard,
        @NonNull Button actionButton,
        @NonNull CardView crd,
        @NonNull Group primaryGroup,
        @NonNull Group secondaryGroup,
        @NonNull ProgressBar pb,
        @NonNull TextView text) {
        this.rootCard = rootCard;
        this.actionButton = actionButton;
        this.primaryGroup = primaryGroup;
        this.secondaryGroup = secondaryGroup;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static CardButtonBinding bind(@NonNull View rootView) {
        // Set again before each lookup, so after a break it holds the id of the view that was
        // missing.
        int rId;
        missingId: {
            rId = R.id.action_button;
            Button button = ViewBindings.findChildViewById(rootView, rId);
            if (button == null) break missingId;

            rId = R.id.primary_group;
            Group pGroup = ViewBindings.findChildViewById(rootView, rId);
            if (pGroup == null) break missingId;

            rId = R.id.secondary_group;
            Group sGroup = ViewBindings.findChildViewById(rootView, rId);
            if (sGroup == null) break missingId;

            rId = R.id.button_progress;
            ProgressBar pb = ViewBindings.findChildViewById(rootView, rId);
            if (pb == null) break missingId;

            rId = R.id.button_text;
            TextView txt = ViewBindings.findChildViewById(rootView, rId);
            if (txt == null) break missingId;

            // Casting the root makes a CardView root a precondition; any other root class throws
            // ClassCastException.
            return new CardButtonBinding((CardView) rootView, button, (CardView) rootView, pGroup, sGroup, pb, txt);
        }

        // Reached only through a break. getResourceName gives the full package:type/entry name,
        // e.g. one ending in id/button_text when only the text view is absent.
        String missingId = rootView.getResources().getResourceName(rId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
