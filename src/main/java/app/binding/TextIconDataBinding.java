/*
 * Abstract data-binding base for the global_search_overlay_item layout, declaring two bindable
 * variables, icon and text, whose setters a concrete subclass implements. inflate resolves the
 * default binding component and delegates to ViewDataBinding.inflateInternal, which inflates the
 * layout with no parent, leaves it unattached, and returns the generated binding.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app2.R;

public abstract class TextIconDataBinding extends ViewDataBinding {
  @Bindable
  protected Drawable icon;

  @Bindable
  protected String text;

  /**
   * The local field count is forwarded to ViewDataBinding, which sizes its observable-field
   * tracking with it.
   */
  protected TextIconDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIcon(@Nullable Drawable icon);

  public abstract void setText(@Nullable String text);

  @NonNull
  public static TextIconDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextIconDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with a null parent and attachToParent false, so the resulting root
    // has no parent and no parent-derived layout params.
    return ViewDataBinding.<TextIconDataBinding>inflateInternal(inflater, R.layout.global_search_overlay_item, null, false, component);
  }
}
