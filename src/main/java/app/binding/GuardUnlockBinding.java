/*
 * Binds a screen made of a constraint root, a linear container holding two included unlock-method
 * rows, a content view and a hint text. Six view slots are mapped once from the root. Two slots
 * are rows injected into slot 1, and two are found by id. A long bit mask records pending work
 * under the instance lock: 0x1 and 0x2 mark a change in the first or second row, and 0x4 means the
 * six fixed resource strings must be written into the rows. executeBindings takes and clears the
 * mask, writes the strings if 0x4 is set, then always runs both rows' own pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app2.BR;
import app2.R;

public class GuardUnlockBinding extends ScreenBinding {
    @Nullable
    private static final IncludedLayouts INCLUDED_LAYOUTS;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS;
    @NonNull
    private final ConstraintLayout constraintRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 4 before any
     * binding runs. Read and written only inside synchronized (this).
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout linearContainer;

    static {
        // Six slots in total: 0 root, 1 linear container, 2 content, 3 and 4 the included rows, 5
        // hint.
        IncludedLayouts includes = new IncludedLayouts(6);
        INCLUDED_LAYOUTS = includes;
        String[] layouts = {"item_ticket_guard_unlock_method", "item_ticket_guard_unlock_method"};
        int[] indexes = {3, 4};
        int[] layoutIds = new int[(layouts).length];
        layoutIds[0] = R.layout.item_ticket_guard_unlock_method;
        layoutIds[1] = R.layout.item_ticket_guard_unlock_method;
        // Both copies of the row layout are placed inside slot 1 and land in binding slots 3 and
        // 4.
        includes.setIncludes(1, layouts, indexes, layoutIds);
        SparseIntArray viewIds = new SparseIntArray();
        SPARSE_VIEW_IDS = viewIds;
        viewIds.put(R.id.unlock_content, 2);
        viewIds.put(R.id.unlock_hint, 5);
    }

    public GuardUnlockBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a six-element array by the slot
        // numbers set up in the static block. This array is what the private constructor unpacks.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 6, INCLUDED_LAYOUTS, SPARSE_VIEW_IDS));
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // The mask is copied and zeroed in one locked step. Flags raised by another thread during
        // the binding pass are therefore kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only invalidateAll sets 0x4. Row change flags 0x1 and 0x2 do not rewrite the strings;
        // they only lead to the nested bindings below being executed.
        if ((dirtyFlags & 4) != 0) {
            headerBinding.setTitleText(getRoot().getResources().getString(R.string.unlock_method_first_title));
            headerBinding.setValueText(getRoot().getResources().getString(R.string.unlock_method_first_text));
            headerBinding.setFooterText(getRoot().getResources().getString(R.string.unlock_method_first_footer));
            footerBinding.setTitleText(getRoot().getResources().getString(R.string.unlock_method_second_title));
            footerBinding.setValueText(getRoot().getResources().getString(R.string.unlock_method_second_text));
            footerBinding.setFooterText(getRoot().getResources().getString(R.string.unlock_method_second_footer));
        }

        // Runs each row's own pending bindings so the values just set reach its views; this
        // happens even when 0x4 was clear.
        ViewDataBinding.executeBindingsOn(headerBinding);
        ViewDataBinding.executeBindingsOn(footerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any own flag counts as pending, and so does a pending row.
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, so earlier row flags are replaced by the single "write
            // strings" bit.
            mDirtyFlags = 4;
        }
        headerBinding.invalidateAll();
        footerBinding.invalidateAll();
        // Schedules executeBindings instead of running it right away.
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed to both rows too, so their observers follow the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
        footerBinding.setLifecycleOwner(lifecycleOwner);

    }


    private GuardUnlockBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching cases 0 and 1 in onFieldChange.
        // The content slot is bound as a ConstraintRootBinding only when slot 2 was found;
        // otherwise null is passed.
        super(dataBindingComponent, root, 2,

                (TripleTextDataBinding) bindings[3],
                (TripleTextDataBinding) bindings[4],

                bindings[2] != null ? ConstraintRootBinding.bind((View) bindings[2]) : null,
                (TextView) bindings[5]
        );
        this.constraintRoot = (ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers the inflated layout put on these views so they are
        // not read as binding roots again.
        this.constraintRoot.setTag(null);
        this.linearContainer = (LinearLayout) bindings[1];
        this.linearContainer.setTag(null);
        // Registers the rows as children of this binding so their changes and rebinding go through
        // this one.
        setContainedBinding(this.headerBinding);
        setContainedBinding(this.footerBinding);

        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only a BR._all change marks the second row dirty. Any other field id is reported as
     * unhandled.
     */
    private boolean onChangeSecondField(TripleTextDataBinding ls, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFirstField(TripleTextDataBinding ls, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 maps to flag 0x1 and field 1 to 0x2. Any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeFirstField((TripleTextDataBinding) object, fieldId);
            case 1:
                return onChangeSecondField((TripleTextDataBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
