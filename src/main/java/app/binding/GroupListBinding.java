/*
 * Binds a section made of a title, start and end images, a list and a footer text, plus a
 * ConstraintLayout Group, which applies its visibility to the views it references. inflate builds
 * the layout and passes the root to bind. bind requires seven children in a fixed order and throws
 * naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

public final class GroupListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * A Group is a helper view, so it is found by id group like any other child.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final ImageView imageEnd;

  /**
   * Holds the RecyclerView with id recycler.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  /**
   * Holds the view with id footer.
   */
  @NonNull
  public final TextView value;

  /**
   * Holds the view with id image_start; the constructor receives it under the name image.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Argument order follows bind's lookup order; image and imageEnd share a type, so swapping them
   * would compile and cross the fields.
   */
  private GroupListBinding(@NonNull final ConstraintLayout rootView_,
      @NonNull final FrameLayout container,
      @NonNull final TextView title, @NonNull final Group group, @NonNull final ImageView image,
      @NonNull final ImageView imageEnd, @NonNull final RecyclerView list,
      @NonNull final TextView value) {
    this.rootView_ = rootView_;
    this.group = group;
    this.imageEnd = imageEnd;
    this.list = list;
    this.title = title;
    this.value = value;
    this.icon = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
	        return rootView_;
	    }

  @NonNull
  public static GroupListBinding bind(@NonNull final View rootView_) {
    int id;
    missingId: {
      // Lookups run container, title, group, image_start, image_end, recycler, footer; the first
      // that fails is the one named in the exception.
      id = R.id.container;
      final FrameLayout container = ViewBindings.findChildViewById(rootView_, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title;
      final TextView title = ViewBindings.findChildViewById(rootView_, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.group;
      final Group group = ViewBindings.findChildViewById(rootView_, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.image_start;
      final ImageView image = ViewBindings.findChildViewById(rootView_, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_end;
      final ImageView imageEnd = ViewBindings.findChildViewById(rootView_, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.recycler;
      final RecyclerView list = ViewBindings.findChildViewById(rootView_, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.footer;
      final TextView value = ViewBindings.findChildViewById(rootView_, id);
      if (value == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found.
      return new GroupListBinding((ConstraintLayout) rootView_, container, title, group, image, imageEnd, list, value);
    }
    final String missingId = rootView_.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GroupListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Leaving attachToRoot false makes inflate return the layout's own root, which bind needs;
    // attaching is then done through addView when asked.
    final View root = inflater.inflate(R.layout.group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
