/*
 * Implements the search overlay binding. It maps the seven views of the layout into the base
 * fields, registers the two toggles and the search container as contained bindings, and drives
 * them through a dirty-flag bitmask. A whole-object change in a sub-binding sets that
 * sub-binding's bit, and invalidateAll sets the bit for the fixed icons and labels.
 * executeBindings reads and clears the mask, applies those resources when their bit is set, and
 * then runs each sub-binding. The mask is guarded by synchronized blocks on this.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app2.BR;
import app2.R;

@SuppressWarnings("unchecked")
public class SearchOverlayBindingImpl extends SearchOverlayBinding {

    /**
     * Included layouts are listed per parent view index. View 0 includes the overlay container as
     * binding 5, and view 1 includes two toggle layouts as bindings 3 and 4.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"global_search_overlay_container"},
            new int[] {5},
            new int[] {R.layout.global_search_overlay_container});
        sIncludes.setIncludes(1, 
            new String[] {"global_search_overlay_toggle", "global_search_overlay_toggle"},
            new int[] {3, 4},
            new int[] {R.layout.global_search_overlay_toggle, R.layout.global_search_overlay_toggle});
        // These views are located by id: pager_tabs goes to slot 2 and search_logo to slot 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pager_tabs, 2);
        sViewsWithIds.put(R.id.search_logo, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SearchOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a 7-slot array: 0 root, 1 tag container, 2
        // pager tabs, 3 and 4 toggles, 5 search container, 6 search logo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SearchOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed local fields: search, rightToggle and leftToggle, numbered 0
        // to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (app.binding.TwoImageDataBinding) bindings[3]
            , (app.binding.TwoImageDataBinding) bindings[4]
            , (app.binding.OverlayContainerBinding) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , bindings[2] != null ? app.binding.PagerTabsBinding2.bind((android.view.View) bindings[2]) : null
            );
        // Marking a sub-binding as contained links it to this binding, so its rebind requests are
        // routed through this binding.
        setContainedBinding(this.leftToggle);
        setContainedBinding(this.rightToggle);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers used during mapping. setRootTag then stores this
        // binding on the root so it can be found again from that view.
        this.mboundView0.setTag(null);
        setContainedBinding(this.search);
        this.tagContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 3 is set here. The sub-bindings are invalidated by their own calls
                // below, so their bits 0 to 2 are not needed.
                mDirtyFlags = 0x8L;
        }
        leftToggle.invalidateAll();
        rightToggle.invalidateAll();
        search.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if this binding's own mask is non-zero, then checks each sub-binding in
        // turn and stops at the first one with pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (leftToggle.hasPendingBindings()) {
            return true;
        }
        if (rightToggle.hasPendingBindings()) {
            return true;
        }
        if (search.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed on to each sub-binding so that their observers follow the same
        // lifecycle.
        leftToggle.setLifecycleOwner(lifecycleOwner);
        rightToggle.setLifecycleOwner(lifecycleOwner);
        search.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a sub-binding was registered under. Any other id returns false,
        // which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSearch((app.binding.OverlayContainerBinding) object, fieldId);
            case 1 :
                return onChangeRightToggle((app.binding.TwoImageDataBinding) object, fieldId);
            case 2 :
                return onChangeLeftToggle((app.binding.TwoImageDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearch(app.binding.OverlayContainerBinding Search, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit. A change to a single field of the
        // sub-binding returns false here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRightToggle(app.binding.TwoImageDataBinding RightToggle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLeftToggle(app.binding.TwoImageDataBinding LeftToggle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and cleared in one synchronized block, so a flag set by another thread
        // after this point is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Resources load only when flag 3 is set. Right after construction the mask is 0x8, so the
        // first pass sets the icons and labels. A later pass with only 0x2 from rightToggle gives
        // 0x2 & 0x8 = 0 and skips them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.leftToggle.setIcon(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.left_toggle_icon));
            this.leftToggle.setText(getRoot().getResources().getString(R.string.left_toggle_label));
            this.rightToggle.setIcon(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.right_toggle_icon));
            this.rightToggle.setText(getRoot().getResources().getString(R.string.right_toggle_label));
        }
        // The sub-bindings run on every pass whatever the flags, so their own pending changes are
        // still applied.
        executeBindingsOn(leftToggle);
        executeBindingsOn(rightToggle);
        executeBindingsOn(search);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): search
        flag 1 (0x2L): rightToggle
        flag 2 (0x4L): leftToggle
        flag 3 (0x8L): lastInBand
    flag mapping end*/
}
