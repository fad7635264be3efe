/*
 * Binds the search_results_page layout, a ConstraintLayout holding a results container, header
 * title, icon and image, a title group, a round tab layout, a subtitle and a ViewPager2. bind
 * looks up these eight ids in order and throws a NullPointerException naming the first one that is
 * absent. Seven of the views become fields. inflate builds the views and calls bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.elmenex.messeapp.core.view.RoundTabLayout;

import app2.R;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RoundTabLayout tabs;

  /**
   * Filled from header_title, while subtitle below comes from the id title.
   */
  @NonNull
  public final TextView title;

  /**
   * As a ConstraintLayout Group, its visibility applies to every view it references.
   */
  @NonNull
  public final Group titleGroup;

  @NonNull
  public final TextView subtitle;

  /**
   * A ViewPager2, which shows pages from an adapter.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ImageView icon;

  /**
   * Parameters follow bind's lookup order, not the order the fields are declared in.
   */
  private SearchResultsBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView title, @NonNull Group titleGroup, @NonNull ImageView icon,
      @NonNull ImageView image, @NonNull RoundTabLayout tabs, @NonNull TextView subtitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.title = title;
    this.titleGroup = titleGroup;
    this.image = image;
    this.tabs = tabs;
    this.subtitle = subtitle;
    this.viewPager = viewPager;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.search_results_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // results_container is checked first, so a layout without it fails before any header view is
      // searched for.
      id = R.id.results_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_group;
      Group titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tabs;
      RoundTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Here the id title fills subtitle, whereas in ExhibitorDetailBinding the same id fills
      // timeLabel.
      id = R.id.title;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new SearchResultsBinding((ConstraintLayout) rootView, container, title, titleGroup,
          icon, image, tabs, subtitle, viewPager);
    }
    // id holds the last id tried, so the message names the first view in lookup order that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
