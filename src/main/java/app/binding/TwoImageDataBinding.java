/*
 * Abstract data-binding base that exposes three views, a start image, an end image and a label,
 * together with the bindable icon and text variables. The subclass constructor supplies the views,
 * which are fixed once constructed, and implements the two setters; getText returns the last value
 * set.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TwoImageDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView startImage;

  @NonNull
  public final ImageView endImage;

  @NonNull
  public final TextView label;

  @Bindable
  protected Drawable icon;

  @Bindable
  protected String text;

  /**
   * The three views come from the subclass's mapBindings array, so which layout element backs each
   * field is decided there.
   */
  protected TwoImageDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView startImage, ImageView endImage, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startImage = startImage;
    this.endImage = endImage;
    this.label = label;
  }

  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public String getText() {
    return text;
  }

  public abstract void setText(@Nullable String text);
}
