/*
 * Binds the scroll_form layout beneath a ScrollView root. inflate creates the tree, and bind
 * resolves eleven child ids in a fixed order: header, startIcon, endIcon, inputFieldLayout, input,
 * contentContainer, noteText, secondaryText, footer, description and progress. The binding is
 * built only when all of them exist. The first absent id is kept in i and named in the thrown
 * NullPointerException. The fields give callers the header, the text input, two secondary texts,
 * the footer and the progress bar, and getRoot returns the ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app2.R;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView footer;

    @NonNull
    public final TextView header;

    @NonNull
    public final TextInputEditText input;

    /**
     * note holds the view found under R.id.secondaryText.
     */
    @NonNull
    public final TextView note;

    @NonNull
    public final ProgressBar progress;

    /**
     * subtitle holds the view found under R.id.noteText.
     */
    @NonNull
    public final TextView subtitle;

    private ScrollFormBinding(@NonNull ScrollView rootView2, @NonNull TextView header2, @NonNull ImageView startIcon, @NonNull ImageView checkoutButton, @NonNull TextInputLayout inputLayout, @NonNull TextInputEditText input2, @NonNull ConstraintLayout inputLayoutContainer, @NonNull TextView note2, @NonNull TextView subtitle2, @NonNull TextView footer2, @NonNull TextView skipButton, @NonNull ProgressBar progress2) {
        this.rootView = rootView2;
        this.header = header2;
        this.input = input2;
        // The assignments cross the parameter names: subtitle receives note2 and note receives
        // subtitle2. Renaming these parameters or reordering bind's arguments changes which text
        // view each field controls.
        this.subtitle = note2;
        this.note = subtitle2;
        this.footer = footer2;
        this.progress = progress2;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root for bind; parent only supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.scroll_form, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.header;
        TextView header2 = (TextView) ViewBindings.findChildViewById(rootView3, i);
        if (header2 != null) {
            int i2 = R.id.startIcon;
            ImageView startIcon = (ImageView) ViewBindings.findChildViewById(rootView3, i2);
            if (startIcon != null) {
                int i3 = R.id.endIcon;
                ImageView checkoutButton = (ImageView) ViewBindings.findChildViewById(rootView3, i3);
                if (checkoutButton != null) {
                    // This lookup uses R.id.inputFieldLayout, a different id from the
                    // R.id.inputLayout that FormBinding requires.
                    int i4 = R.id.inputFieldLayout;
                    TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView3, i4);
                    if (inputLayout != null) {
                        int i5 = R.id.input;
                        TextInputEditText input2 = (TextInputEditText) ViewBindings.findChildViewById(rootView3, i5);
                        if (input2 != null) {
                            int i6 = R.id.contentContainer;
                            ConstraintLayout inputLayoutContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView3, i6);
                            if (inputLayoutContainer != null) {
                                int i7 = R.id.noteText;
                                TextView note2 = (TextView) ViewBindings.findChildViewById(rootView3, i7);
                                if (note2 != null) {
                                    int i8 = R.id.secondaryText;
                                    TextView subtitle2 = (TextView) ViewBindings.findChildViewById(rootView3, i8);
                                    if (subtitle2 != null) {
                                        int i9 = R.id.footer;
                                        TextView footer2 = (TextView) ViewBindings.findChildViewById(rootView3, i9);
                                        if (footer2 != null) {
                                            int i10 = R.id.description;
                                            TextView skipButton = (TextView) ViewBindings.findChildViewById(rootView3, i10);
                                            if (skipButton != null) {
                                                // progress is the last lookup, so its absence is
                                                // reported only when all ten earlier views exist.
                                                int i11 = R.id.progress;
                                                ProgressBar progress2 = (ProgressBar) ViewBindings.findChildViewById(rootView3, i11);
                                                if (progress2 != null) {
                                                    // The ScrollView cast comes after every lookup, so a
                                                    // root of another type throws ClassCastException
                                                    // only after all eleven ids resolve.
                                                    return new ScrollFormBinding((ScrollView) rootView3, header2, startIcon, checkoutButton, inputLayout, input2, inputLayoutContainer, note2, subtitle2, footer2, skipButton, progress2);
                                                }
                                                i = i11;
                                            } else {
                                                i = i10;
                                            }
                                        } else {
                                            // Example: if footer and progress are both missing,
                                            // the chain stops at footer, i becomes R.id.footer,
                                            // and progress is never checked.
                                            i = i9;
                                        }
                                    } else {
                                        i = i8;
                                    }
                                } else {
                                    i = i7;
                                }
                            } else {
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
