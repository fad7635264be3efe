/*
 * Binds a row layout whose root is a LinearLayout holding a check box and a label. inflate creates
 * the row from R.layout.check_box_row and hands the new view to bind. bind finds both children or
 * throws, naming the one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * View binding for the check box row layout.
 */
public final class CheckBoxRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView labelView;

    private CheckBoxRowBinding(@NonNull LinearLayout rootLayout, @NonNull CheckBox checkBox, @NonNull TextView labelView) {
        this.rootLayout = rootLayout;
        this.checkBox   = checkBox;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CheckBoxRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach set to false keeps cInfl as the row's own root, because with true
        // inflate would return the parent. Passing parent still lets the row take layout params
        // from it.
        View cInfl = inflater.inflate(R.layout.check_box_row, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(cInfl);
        }
        return bind(cInfl);
    }

    @NonNull
    public static CheckBoxRowBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so a break leaves it naming the absent view; a
        // missing check box stops the search before the label is tried.
        int viewId;
        missingId:
        {
            viewId = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, viewId);
            if (checkBox == null) {
                break missingId;
            }

            viewId = R.id.check_label;
            TextView cLbl = ViewBindings.findChildViewById(rootView, viewId);
            if (cLbl == null) {
                break missingId;
            }
            // Requires a LinearLayout root; any other root type throws ClassCastException.
            return new CheckBoxRowBinding((LinearLayout) rootView, checkBox, cLbl);
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
