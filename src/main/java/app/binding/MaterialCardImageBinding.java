/*
 * Binds a layout whose root is a MaterialCardView holding an icon ImageView and a label. Both
 * inflate overloads create the layout from R.layout.material_card_image and pass the new view to
 * bind. bind looks up the icon and then the label, and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

/**
 * View binding for the material card image layout.
 */
public final class MaterialCardImageBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootCard;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView labelView;

    private MaterialCardImageBinding(
        @NonNull MaterialCardView rootCard,
        @NonNull ImageView iconView,
        @NonNull TextView labelView
    ) {
        this.rootCard   = rootCard;
        this.iconView   = iconView;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static MaterialCardImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the card is neither attached nor given layout params
        // derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaterialCardImageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach set to false returns the card itself rather than the parent, and
        // bind needs the card as its root. The card is added to parent separately below.
        View cInfl = inflater.inflate(R.layout.material_card_image, parent, false);
        // A null parent combined with attachToParent true fails here, because addView is called on
        // parent.
        if (attachToParent) {
            parent.addView(cInfl);
        }
        return bind(cInfl);
    }

    @NonNull
    public static MaterialCardImageBinding bind(@NonNull View rootView) {
        int viewId;
        missingId:
        {
            viewId = R.id.card_icon;
            ImageView cImgView = ViewBindings.findChildViewById(rootView, viewId);
            if (cImgView == null) {
                break missingId;
            }

            viewId = R.id.card_label;
            TextView cLbl = ViewBindings.findChildViewById(rootView, viewId);
            if (cLbl == null) {
                break missingId;
            }
            // The cast requires a MaterialCardView root; any other type throws ClassCastException.
            return new MaterialCardImageBinding((MaterialCardView) rootView, cImgView, cLbl);
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
