/*
 * Holds the three LinearLayout containers of the search overlay, found once by mapBindings from
 * the id table built in the static block. With no variables or observed fields, the only binding
 * work is the dirty flag: invalidateAll sets it, executeBindings clears it, and hasPendingBindings
 * reads it under the same lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app2.R;

/**
 * Generated data binding for global_search_overlay_container: the three overlay parts (suggestions,
 * when, where). The layout declares no variables.
 */
public class OverlayContainerBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each id maps to the index its view takes in the bindings array. Index 0 is the root, which
    // is why mapBindings is asked for 4 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.suggestions_container, 1);
    sViewsWithIds.put(R.id.when_container, 2);
    sViewsWithIds.put(R.id.where_container, 3);
  }

  @NonNull
  public final LinearLayout suggestionsContainer;

  @NonNull
  public final LinearLayout whenContainer;

  @NonNull
  public final LinearLayout whereContainer;

  /**
   * All bits start set, so the binding counts as pending until the first executeBindings; the
   * constructor's invalidateAll narrows this to bit 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public OverlayContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private OverlayContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.suggestionsContainer = (LinearLayout) bindings[1];
    this.whenContainer = (LinearLayout) bindings[2];
    this.whereContainer = (LinearLayout) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
