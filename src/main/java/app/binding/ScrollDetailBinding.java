/*
 * Binds the scroll_detail layout beneath a ScrollView root. inflate creates the tree, and bind
 * resolves seven child ids in a fixed chain: titleText, subtitleText, startIcon, endIcon,
 * contentContainer, description and footerText. The binding is constructed only when every one is
 * present. The first absent id is stored in i and named in the thrown NullPointerException, so
 * later ids are never checked. The fields expose the title, subtitle, description and footer
 * texts, and getRoot returns the ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class ScrollDetailBinding implements ViewBinding {
    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView footerText;

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * The constructor is private, and bind validates every view before calling it, so a
     * constructed instance never holds a null field.
     */
    private ScrollDetailBinding(@NonNull ScrollView rootView2, @NonNull TextView titleText2, @NonNull TextView subtitleText2, @NonNull ImageView actionButton, @NonNull ImageView infoButton, @NonNull ConstraintLayout contentLayout, @NonNull TextView descriptionText2, @NonNull TextView footerText2) {
        this.rootView = rootView2;
        this.titleText = titleText2;
        this.subtitleText = subtitleText2;
        this.descriptionText = descriptionText2;
        this.footerText = footerText2;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root for bind rather than parent; parent
        // still supplies layout parameters.
        View root = inflater.inflate(R.layout.scroll_detail, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollDetailBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.titleText;
        TextView titleText2 = (TextView) ViewBindings.findChildViewById(rootView3, i);
        if (titleText2 != null) {
            int i2 = R.id.subtitleText;
            TextView subtitleText2 = (TextView) ViewBindings.findChildViewById(rootView3, i2);
            if (subtitleText2 != null) {
                int i3 = R.id.startIcon;
                // The image views come from R.id.startIcon and R.id.endIcon, ids that FormBinding
                // and ScrollFormBinding also require beneath their own roots.
                ImageView actionButton = (ImageView) ViewBindings.findChildViewById(rootView3, i3);
                if (actionButton != null) {
                    int i4 = R.id.endIcon;
                    ImageView infoButton = (ImageView) ViewBindings.findChildViewById(rootView3, i4);
                    if (infoButton != null) {
                        int i5 = R.id.contentContainer;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView3, i5);
                        if (contentLayout != null) {
                            // descriptionText comes from R.id.description, the same id
                            // FormBinding and ScrollFormBinding look up. Each binding resolves it
                            // only within the root it was given.
                            int i6 = R.id.description;
                            TextView descriptionText2 = (TextView) ViewBindings.findChildViewById(rootView3, i6);
                            if (descriptionText2 != null) {
                                int i7 = R.id.footerText;
                                TextView footerText2 = (TextView) ViewBindings.findChildViewById(rootView3, i7);
                                if (footerText2 != null) {
                                    // The ScrollView cast is the last step, so a root of another
                                    // type throws ClassCastException only after all seven ids
                                    // resolve.
                                    return new ScrollDetailBinding((ScrollView) rootView3, titleText2, subtitleText2, actionButton, infoButton, contentLayout, descriptionText2, footerText2);
                                }
                                i = i7;
                            } else {
                                // Example: if description and footerText are both missing, the
                                // chain stops here and i becomes R.id.description.
                                i = i6;
                            }
                        } else {
                            i = i5;
                        }
                    } else {
                        i = i4;
                    }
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
