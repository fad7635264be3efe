/*
 * Binds a CardView-rooted layout by finding a FrameLayout under R.id.container and a text view
 * under R.id.framed_text among the root's descendants. If one is missing it throws with the
 * resource name of whichever was found missing first.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * View binding for the framed card text layout.
 */
public final class FramedCardTextBinding implements ViewBinding {
    @NonNull
    private final CardView rootCard;

    @NonNull
    public final TextView textView;

    private FramedCardTextBinding(
        @NonNull CardView rootCard,
        @NonNull FrameLayout frameLayout,
        @NonNull TextView textView) {
        this.rootCard = rootCard;
        this.textView = textView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static FramedCardTextBinding bind(@NonNull View rootView) {
        int viewId;
        // Each null lookup breaks to the throw with viewId still naming the id that failed, so
        // when both views are absent only R.id.container is reported.
        missingId: {
            viewId = R.id.container;
            FrameLayout frm = ViewBindings.findChildViewById(rootView, viewId);
            if (frm == null) break missingId;
            viewId = R.id.framed_text;
            TextView text = ViewBindings.findChildViewById(rootView, viewId);
            if (text == null) break missingId;
            // The root must be a CardView, or the cast throws ClassCastException.
            return new FramedCardTextBinding((CardView) rootView, frm, text);
        }
        // getResourceName expands the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
