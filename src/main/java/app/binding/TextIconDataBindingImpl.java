/*
 * Pushes the icon and text variables onto a single TextView: the icon becomes its start compound
 * drawable and the text becomes its text. Each setter stores its value, sets a dirty bit, notifies
 * observers and requests a rebind. executeBindings later snapshots and clears the bits under the
 * object lock and applies only the updates whose bits are set. mDirtyFlags is the shared state,
 * with 0x1 for the icon, 0x2 for the text and 0x4 for a full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app2.BR;

public class TextIconDataBindingImpl extends TextIconDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts and no views found only by ID, so mapBindings locates the
    // single view through its binding tag alone.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.TextView label;


  public TextIconDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an array of length 1 from the tagged views, and index 0 is the TextView
    // stored as label.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private TextIconDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.label = (android.widget.TextView) bindings[0];
    // The tag that mapBindings used to find the view is reset, and setRootTag then records this
    // binding on the root.
    this.label.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x4 replaces any pending bits. Because 0x4 falls inside both masks, 0x5 and 0x6,
      // the next executeBindings updates both the drawable and the text.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the 0x4 full invalidation, means executeBindings has work left to
      // do.
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Unknown variable IDs leave variableSet false, which tells the caller that this layout does
    // not declare that variable.
    if (BR.icon == variableId) {
      setIcon((android.graphics.drawable.Drawable) variable);
    }
    else if (BR.text == variableId) {
      setText((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
    this.icon = Icon;
    synchronized(this) {
      // Only 0x1 is ORed in. In executeBindings, 0x1 & 0x5 is nonzero and 0x1 & 0x6 is zero, so
      // the drawable is refreshed and the text is left alone.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.icon);
    super.requestRebind();
  }
  @Override
  public void setText(@Nullable java.lang.String Text) {
    this.text = Text;
    synchronized(this) {
      // 0x2 matches mask 0x6 but not mask 0x5, so a text-only change updates just the text.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.text);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and cleared in one locked step. A setter that runs concurrently sets its
    // bit after the clear, which schedules another pass instead of losing the change.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.graphics.drawable.Drawable icon = this.icon;
    java.lang.String text = this.text;
    // The mask 0x5 means either the icon bit or the full-invalidation bit; a null icon is passed
    // through to the adapter unchanged.
    if ((dirtyFlags & 0x5L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.label, icon);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, text);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so there are no observable fields to watch and no field change
    // ever triggers a rebind.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): icon
      flag 1 (0x2L): text
    flag mapping end*/
}
