/*
 * Tints a state-list drawable with one of two colors, chosen by whether the current state set
 * contains state_selected. Both constructors mutate the given drawables, so the color filter does
 * not spread to other users of the same resource. They then register a selected entry and a
 * default entry and store the two colors. On every state change, onStateChange picks the color
 * before letting StateListDrawable choose the entry.
 */
package app.ui.drawable;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Used to change the colors of a selected/unselected drawable
 *
 */
@SuppressLint("InlinedApi")
public class SelectionColorDrawable extends StateListDrawable {

    private int unselectedColor;
    private int selectedColor;


    public SelectionColorDrawable(Drawable unselectedDrawable, int unselectedColor, int selectedColor) {
        unselectedDrawable = unselectedDrawable.mutate();
        // With a single drawable, the same mutated instance serves both the selected and the
        // default entry, so only the color filter tells them apart.
        addState(new int[]{android.R.attr.state_selected}, unselectedDrawable);
        addState(new int[0], unselectedDrawable);

        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
    }

    public SelectionColorDrawable(Drawable unselectedDrawable, Drawable selectedDrawable, int unselectedColor, int selectedColor) {
        unselectedDrawable = unselectedDrawable.mutate();
        selectedDrawable = selectedDrawable.mutate();
        // The selected entry is added before the empty state set because StateListDrawable takes
        // the first matching entry, and an empty set matches any state.
        addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        addState(new int[0], unselectedDrawable);

        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isSelected = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                isSelected = true;
            }
        }

        // SRC_IN keeps the drawable's alpha shape and fills it with the chosen color.
        if (isSelected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            super.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
        }

        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

}
