/*
 * Wraps a layout whose root is itself a TextView. bind null-checks and casts the view, then uses
 * it as both root and textView, so getRoot() and textView return the same object. No child lookups
 * occur, so no view can be reported missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class TextOnlyBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private TextOnlyBinding(@NonNull TextView rootView2, @NonNull TextView textView2) {
        this.rootView = rootView2;
        this.textView = textView2;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TextOnlyBinding bind(@NonNull View rootView2) {
        Objects.requireNonNull(rootView2, "rootView");
        TextView textView2 = (TextView) rootView2;
        return new TextOnlyBinding(textView2, textView2);
    }
}
