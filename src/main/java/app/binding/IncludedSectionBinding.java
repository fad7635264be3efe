/*
 * Wraps a ConstraintLayout that needs no child lookups. bind checks the view for null, casts it,
 * and uses it as both root and content, so getRoot() and content are the same object. FormBinding
 * builds one from its R.id.separator child.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class IncludedSectionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    private final ConstraintLayout rootView;

    private IncludedSectionBinding(@NonNull ConstraintLayout rootView2, @NonNull ConstraintLayout rootView3) {
        this.rootView = rootView2;
        this.content = rootView3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IncludedSectionBinding bind(@NonNull View rootView2) {
        // A null view fails here with the message rootView, before the cast is reached.
        Objects.requireNonNull(rootView2, "rootView");
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView2;
        return new IncludedSectionBinding(constraintLayout, constraintLayout);
    }
}
