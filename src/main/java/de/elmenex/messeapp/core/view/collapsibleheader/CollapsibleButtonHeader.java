/*
 * A collapsible header view that exposes a text button view and reports a round-icon flag. It also
 * supplies a button-specific behavior built from the inherited collapse mode.
 */
package de.elmenex.messeapp.core.view.collapsibleheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

public class CollapsibleButtonHeader extends CollapsibleHeaderView {

    @NotNull
    private TextView buttonView;
    private boolean roundIcon;

    public CollapsibleButtonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NotNull
    public final TextView getButtonView() {
        return this.buttonView;
    }

    @Override
    public boolean getRoundIcon() {
        return roundIcon;
    }

    @Override
    @NotNull
    public CollapsibleButtonHeaderBehavior getBehavior() {
        // A new behavior object is built on every call, so separate calls never share behavior
        // state.
        return new CollapsibleButtonHeaderBehavior(getCollapseMode());
    }
}
