/*
 * Binds three strings to the title, value and footer text views of a MaterialCardView-rooted
 * layout. Each setter stores its string, sets a bit in dirtyFlags and asks for a rebind.
 * executeBindings then takes and clears the bits under the lock and updates only the views whose
 * own bit, or the invalidate-all bit, is set. dirtyFlags is the state shared by the setters,
 * hasPendingBindings and executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import app2.BR;
import app2.R;

/**
 * DataBinding subclass for this concretion of {@link TripleTextDataBinding}.
 */
public class TripleTextBindingImpl extends TripleTextDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Puts the view with R.id.card_layout into slot 4 of the array built by mapBindings; the
        // constructor passes that slot on as the ConstraintLayout.
        sViewsWithIds.put(R.id.card_layout, 4);
    }
    @NonNull
    private final MaterialCardView rootCard;
    // Bit 0x1: value, 0x2: title, 0x4: footer, 0x8: invalidate all
    private long dirtyFlags = -1L;

    public TripleTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped: slot 0 holds the root card, and slots 1 to 4 hold the views the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TripleTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[4], (TextView) bindings[3],
                (TextView) bindings[1], (TextView) bindings[2]);
        this.rootCard = (MaterialCardView) bindings[0];
        // The tags that located the views are cleared once the views are held in fields, and
        // setRootTag then links this binding to its root.
        this.rootCard.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the invalidate-all bit, so the first pass writes all three
        // views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; any pending single bits can be dropped because 0x8 matches
            // every mask in executeBindings.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.valueText == variableId) {
            setValueText((String) variable);
        }
        else if (BR.titleText == variableId) {
            setTitleText((String) variable);
        }
        else if (BR.footerText == variableId) {
            setFooterText((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the super call registers zero, so this reports
        // that no field change needs a rebind.
        return false;
    }

    @Override
    public void setTitleText(@Nullable String value) {
        this.titleText = value;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }

    @Override
    public void setValueText(@Nullable String value) {
        this.valueText = value;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.valueText);
        super.requestRebind();
    }

    @Override
    public void setFooterText(@Nullable String value) {
        this.footerText = value;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.footerText);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared inside the lock, so a setter that runs during the
            // updates below sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String cVal = valueText;
        String cLbl = titleText;
        String cFtr = footerText;
        // Each mask pairs one field's bit with 0x8. For example, after only setTitleText the flags
        // are 0x2; 0x2 & 0xa is non-zero, while 0x2 & 0x9 and 0x2 & 0xc are zero, so only
        // titleView is updated.
        long cVal01 = dirtyFlags & 0x9L;
        long cFt01  = dirtyFlags & 0xcL;
        // apply changes
        long cVal02 = dirtyFlags & 0xaL;
        if (cVal02 != 0) {
            TextViewBindingAdapter.setText(this.titleView, cLbl);
        }
        if (cVal01 != 0) {
            TextViewBindingAdapter.setText(this.valueView, cVal);
        }
        if (cFt01 != 0) {
            TextViewBindingAdapter.setText(this.footerView, cFtr);
        }
    }
}
