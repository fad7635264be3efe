/*
 * Binds the form layout beneath a FrameLayout root. inflate creates the tree, and bind resolves
 * fourteen child ids in a fixed chain, building the binding only when every one is present. The
 * child under R.id.separator is not kept as a plain view. It is passed to
 * IncludedSectionBinding.bind, so includedSection is a nested binding over that child. The other
 * fields give callers the label, check box, group, two text inputs with their layouts, and the
 * hint and error texts. The first absent id stops the chain and is named in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app2.R;

public final class FormBinding implements ViewBinding {
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final Group group;

    /**
     * includedSection wraps the R.id.separator child, so its getRoot and its content are that same
     * ConstraintLayout.
     */
    @NonNull
    public final IncludedSectionBinding includedSection;

    @NonNull
    public final TextInputEditText inputText;

    /**
     * inputLayout and secondaryInputLayout come from their own ids, and each edit text is looked
     * up separately. Nothing in bind ties an edit text to the layout that holds it.
     */
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputLayout secondaryInputLayout;

    @NonNull
    public final TextInputEditText secondaryInput;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView hint;

    @NonNull
    public final TextView label;

    /**
     * The constructor is private, and bind is the only path to it, so a FormBinding always has
     * every field non-null.
     */
    private FormBinding(@NonNull FrameLayout rootView2, @NonNull TextView label2, @NonNull CheckBox checkBox2, @NonNull Group group2, @NonNull ImageView startIcon, @NonNull ImageView checkoutButton, @NonNull TextInputEditText inputText2, @NonNull TextInputLayout inputLayout2, @NonNull TextInputLayout secondaryInputLayout2, @NonNull TextInputEditText secondaryInput2, @NonNull IncludedSectionBinding includedSection2, @NonNull TextView hint2, @NonNull TextView errorText2, @NonNull TextView captionText, @NonNull TextView checkBoxLabel) {
        this.rootView = rootView2;
        this.label = label2;
        this.checkBox = checkBox2;
        this.group = group2;
        this.inputText = inputText2;
        this.inputLayout = inputLayout2;
        this.secondaryInputLayout = secondaryInputLayout2;
        this.secondaryInput = secondaryInput2;
        this.includedSection = includedSection2;
        this.hint = hint2;
        this.errorText = errorText2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the form's own root for bind instead of parent; parent only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.form, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.label;
        TextView label2 = (TextView) ViewBindings.findChildViewById(rootView3, i);
        if (label2 != null) {
            int i2 = R.id.checkBox;
            CheckBox checkBox2 = (CheckBox) ViewBindings.findChildViewById(rootView3, i2);
            if (checkBox2 != null) {
                int i3 = R.id.group;
                // R.id.group resolves to the ConstraintLayout Group helper, which
                // findChildViewById finds like any other child view. A missing Group fails bind
                // just as a missing widget does.
                Group group2 = (Group) ViewBindings.findChildViewById(rootView3, i3);
                if (group2 != null) {
                    int i4 = R.id.startIcon;
                    ImageView startIcon = (ImageView) ViewBindings.findChildViewById(rootView3, i4);
                    if (startIcon != null) {
                        int i5 = R.id.endIcon;
                        ImageView checkoutButton = (ImageView) ViewBindings.findChildViewById(rootView3, i5);
                        if (checkoutButton != null) {
                            int i6 = R.id.inputText;
                            TextInputEditText inputText2 = (TextInputEditText) ViewBindings.findChildViewById(rootView3, i6);
                            if (inputText2 != null) {
                                int i7 = R.id.inputLayout;
                                TextInputLayout inputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView3, i7);
                                if (inputLayout2 != null) {
                                    int i8 = R.id.secondaryInputLayout;
                                    TextInputLayout secondaryInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView3, i8);
                                    if (secondaryInputLayout2 != null) {
                                        int i9 = R.id.secondaryInput;
                                        TextInputEditText secondaryInput2 = (TextInputEditText) ViewBindings.findChildViewById(rootView3, i9);
                                        if (secondaryInput2 != null) {
                                            int i10 = R.id.separator;
                                            // The separator child is fetched as a plain View. Its
                                            // type is checked later by
                                            // IncludedSectionBinding.bind, which casts it to
                                            // ConstraintLayout.
                                            View includedSection2 = ViewBindings.findChildViewById(rootView3, i10);
                                            if (includedSection2 != null) {
                                                // This nested bind runs before hint, errorText,
                                                // description and caption are looked up. A separator
                                                // that is not a ConstraintLayout therefore throws
                                                // ClassCastException even if a later view is also
                                                // missing.
                                                IncludedSectionBinding bind = IncludedSectionBinding.bind(includedSection2);
                                                int i11 = R.id.hint;
                                                TextView hint2 = (TextView) ViewBindings.findChildViewById(rootView3, i11);
                                                if (hint2 != null) {
                                                    int i12 = R.id.errorText;
                                                    TextView errorText2 = (TextView) ViewBindings.findChildViewById(rootView3, i12);
                                                    if (errorText2 != null) {
                                                        int i13 = R.id.description;
                                                        TextView captionText = (TextView) ViewBindings.findChildViewById(rootView3, i13);
                                                        if (captionText != null) {
                                                            int i14 = R.id.caption;
                                                            TextView checkBoxLabel = (TextView) ViewBindings.findChildViewById(rootView3, i14);
                                                            if (checkBoxLabel != null) {
                                                                // The FrameLayout cast is the last step, so a root
                                                                // of another type is reported only after all
                                                                // fourteen lookups succeed.
                                                                return new FormBinding((FrameLayout) rootView3, label2, checkBox2, group2, startIcon, checkoutButton, inputText2, inputLayout2, secondaryInputLayout2, secondaryInput2, bind, hint2, errorText2, captionText, checkBoxLabel);
                                                            }
                                                            i = i14;
                                                        } else {
                                                            i = i13;
                                                        }
                                                    } else {
                                                        i = i12;
                                                    }
                                                } else {
                                                    i = i11;
                                                }
                                            } else {
                                                // A missing separator sets i to R.id.separator, and
                                                // IncludedSectionBinding.bind is never reached.
                                                i = i10;
                                            }
                                        } else {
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
        // i always names the lookup that failed. For example, a missing hint sets i to
        // R.id.hint in the else branch, and the message ends in that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView3.getResources().getResourceName(i)));
    }
}
