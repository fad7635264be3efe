/*
 * Drives a ConstraintLayout layout with two images and a label from the icon and text variables:
 * the icon becomes the end image's drawable and the text becomes the label's text. The start
 * image, found by the ID R.id.leadingImage, is exposed but never updated by the bindings. Setters
 * mark dirty bits in mDirtyFlags (0x1 icon, 0x2 text, 0x4 full invalidation) and request a rebind,
 * and executeBindings consumes the bits under the object lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app2.BR;
import app2.R;

public class TwoImageDataBindingImpl extends TwoImageDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // leadingImage is registered by ID rather than by binding tag, so mapBindings places it at
    // index 3 of the array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.leadingImage, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


  public TwoImageDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has length 4: index 0 holds the root ConstraintLayout, 1 the end image, 2 the
    // label, and 3 the start image found by ID.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TwoImageDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order of the casts matters. Index 3 becomes startImage, 1 becomes endImage and 2 becomes
    // label; swapping them would bind the icon to the wrong ImageView.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Only the views that mapBindings found by tag have their tags reset here. startImage was
    // found by ID, so it is not reset.
    this.endImage.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.label.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwriting the flags with 0x4 requests a full pass. Both masks include 0x4, so the first
      // executeBindings after construction applies both the icon and the text.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Any bit left set means that a rebind is still owed.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The icon variable is keyed by BR.image, and setIcon notifies with the same id.
    if (BR.image == variableId) {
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
    // The flag is 0x1 for the icon, even though the variable's notifications use BR.image.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.image);
    super.requestRebind();
  }
  @Override
  public void setText(@Nullable java.lang.String Text) {
    this.text = Text;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.text);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are snapshot and cleared in one locked step, so a setter that runs during the
    // binding pass leaves its bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.graphics.drawable.Drawable icon = this.icon;
    java.lang.String text = this.text;
    // For example, after only setText the flags are 0x2, and 0x2 & 0x5 equals 0, so the end image
    // keeps its drawable while the label is updated.
    if ((dirtyFlags & 0x5L) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.endImage, icon);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, text);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so this always reports
    // that no rebind is needed.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): icon
      flag 1 (0x2L): text
    flag mapping end*/
}
