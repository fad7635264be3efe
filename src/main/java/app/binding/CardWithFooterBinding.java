/*
 * Binds a CardView-rooted card layout: a LinearLayout, two text views, and a footer wrapped in its
 * own TextOnlyBinding. bind searches the root's descendants in the order container, title,
 * subtitle, footer, and stops at the first one absent, throwing with its resource name. Only when
 * all four are found does it build the nested footer binding and return the whole.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * View binding for the card layout with an included footer.
 */
public final class CardWithFooterBinding implements ViewBinding {
    @NonNull
    private final CardView rootCard;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    /**
     * Nested binding for the view found under R.id.footer_text; that layout's own views are
     * reached through it.
     */
    @NonNull
    public final TextOnlyBinding footerBinding;

    private CardWithFooterBinding(
        @NonNull CardView rootCard,
        @NonNull LinearLayout container,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView,
        @NonNull TextOnlyBinding binding) {
        this.rootCard = rootCard;
        this.container   = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerBinding = binding;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static CardWithFooterBinding bind(@NonNull View rootView) {
        // Set before each lookup so that the throw below reports the id that failed.
        int viewId;
        missingId:
        {
            viewId = R.id.container;
            LinearLayout content = ViewBindings.findChildViewById(rootView, viewId);
            if (content == null) {
                break missingId;
            }

            viewId = R.id.title_view;
            TextView tv1 = ViewBindings.findChildViewById(rootView, viewId);
            if (tv1 == null) {
                break missingId;
            }

            viewId = R.id.subtitle_view;
            TextView tv2 = ViewBindings.findChildViewById(rootView, viewId);
            if (tv2 == null) {
                break missingId;
            }

            viewId = R.id.footer_text;
            // The included footer layout is bound from its root view.
            View footerRootView = ViewBindings.findChildViewById(rootView, viewId);
            if (footerRootView == null) {
                break missingId;
            }
            // Runs only after all four lookups have succeeded; an exception from this nested bind
            // propagates out of this method unchanged.
            TextOnlyBinding footer = TextOnlyBinding.bind(footerRootView);
            // Casting the root makes a CardView root a precondition; any other root type throws
            // ClassCastException.
            return new CardWithFooterBinding((CardView) rootView, content, tv1, tv2, footer);
        }
        // Reached only through a break; the message carries the full resource name of the missing
        // id.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
