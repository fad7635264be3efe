/*
 * Wraps the card_image layout so callers reach its card, two images and caption through typed
 * fields instead of repeated lookups. inflate builds the view tree and passes its root to bind.
 * bind resolves each child by id in a fixed order and stops at the first one that is absent.
 * getRoot returns the same ConstraintLayout root that bind was given, so the binding and its
 * fields always describe one tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app2.R;

public final class CardImageBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final TextView caption;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    private final ConstraintLayout rootView;

    private CardImageBinding(@NonNull ConstraintLayout rootView2, @NonNull MaterialCardView card2, @NonNull ConstraintLayout rootView3, @NonNull ImageView leftImage2, @NonNull ImageView rightImage2, @NonNull TextView caption2) {
        this.rootView = rootView2;
        this.card = card2;
        this.leftImage = leftImage2;
        this.rightImage = rightImage2;
        this.caption = caption2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CardImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent, which bind
        // needs as its starting view; parent still supplies the layout parameters.
        View root = inflater.inflate(R.layout.card_image, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardImageBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.card;
        MaterialCardView card2 = (MaterialCardView) ViewBindings.findChildViewById(rootView3, i);
        if (card2 != null) {
            // The root cast runs only after card is found. A root of another type therefore throws
            // ClassCastException when card exists, but the missing-view exception when it does
            // not.
            ConstraintLayout rootView4 = (ConstraintLayout) rootView3;
            int i2 = R.id.leftImage;
            ImageView leftImage2 = (ImageView) ViewBindings.findChildViewById(rootView3, i2);
            if (leftImage2 != null) {
                int i3 = R.id.rightImage;
                ImageView rightImage2 = (ImageView) ViewBindings.findChildViewById(rootView3, i3);
                if (rightImage2 != null) {
                    int i4 = R.id.caption;
                    TextView caption2 = (TextView) ViewBindings.findChildViewById(rootView3, i4);
                    if (caption2 != null) {
                        return new CardImageBinding(rootView4, card2, rootView4, leftImage2, rightImage2, caption2);
                    }
                    // Each failing branch stores its own id in i, so the message names the first
                    // missing view. If leftImage and caption are both absent, i becomes
                    // R.id.leftImage and caption is never looked up.
                    i = i4;
                } else {
                    i = i3;
                }
            } else {
                i = i2;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView3.getResources().getResourceName(i)));
    }
}
