/*
 * Binds the image_title layout. inflate creates the tree, and bind finds the icon, subtitle and
 * title beneath a ConstraintLayout root, in that order. Any absent view throws a
 * NullPointerException naming its id. getRoot returns the root that was passed to bind.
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

import app2.R;

public final class ImageTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private ImageTitleBinding(@NonNull ConstraintLayout rootView2, @NonNull ConstraintLayout rootView3, @NonNull ImageView icon2, @NonNull TextView subtitle2, @NonNull TextView title2) {
        this.rootView = rootView2;
        this.icon = icon2;
        this.subtitle = subtitle2;
        this.title = title2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImageTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root, which bind needs; parent only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.image_title, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTitleBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.icon;
        ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView3, i);
        if (icon2 != null) {
            int i2 = R.id.subtitle;
            TextView subtitle2 = (TextView) ViewBindings.findChildViewById(rootView3, i2);
            if (subtitle2 != null) {
                int i3 = R.id.title;
                TextView title2 = (TextView) ViewBindings.findChildViewById(rootView3, i3);
                if (title2 != null) {
                    // The root cast runs only after all three lookups succeed, so a root of
                    // another type shows up as ClassCastException only when icon, subtitle and
                    // title all exist.
                    return new ImageTitleBinding((ConstraintLayout) rootView3, (ConstraintLayout) rootView3, icon2, subtitle2, title2);
                }
                // Example: with subtitle present and title missing, i becomes R.id.title.
                i = i3;
            } else {
                i = i2;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView3.getResources().getResourceName(i)));
    }
}
