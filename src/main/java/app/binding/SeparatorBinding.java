/*
 * Binds the separator layout: a ConstraintLayout root with one required child under
 * R.id.separator, exposed as a plain View. inflate creates the tree and passes its root to bind,
 * and getRoot returns that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class SeparatorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Because separator is typed as a plain View, any view class under R.id.separator is accepted
     * and no cast can fail for it.
     */
    @NonNull
    public final View separator;

    private SeparatorBinding(@NonNull ConstraintLayout rootView2, @NonNull View separator2, @NonNull ConstraintLayout separator3) {
        this.rootView = rootView2;
        this.separator = separator2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SeparatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root for bind; parent only supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.separator, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A missing separator child throws a NullPointerException naming R.id.separator. Otherwise
     * the root is cast to ConstraintLayout.
     */
    @NonNull
    public static SeparatorBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView3, i);
        if (separator != null) {
            return new SeparatorBinding((ConstraintLayout) rootView3, separator, (ConstraintLayout) rootView3);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView3.getResources().getResourceName(i)));
    }
}
