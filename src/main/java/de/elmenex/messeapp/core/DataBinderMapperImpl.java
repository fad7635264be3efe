/*
 * Maps the core module's six data-bound layouts to their binding classes. layoutIdMap turns an
 * R.layout id into a local index from 1 to 6. getDataBinder then compares the root view's tag with
 * the expected 'layout/<name>_0' string and builds the matching binding, throwing when the tag is
 * missing or differs. getLayoutId goes the other way, from such a tag to the R.layout id, and
 * convertBrIdToString names bindable property ids 0 to 6.
 */
package de.elmenex.messeapp.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app2.R;

import app.binding.GuardUnlockBinding;
import app.binding.SearchOverlayBindingImpl;
import app.binding.OverlayContainerBinding;
import app.binding.TextIconDataBindingImpl;
import app.binding.TripleTextBindingImpl;
import app.binding.TwoImageDataBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for absent keys, so 0 means the
   * layout is not handled here.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

  static {
    layoutIdMap.put(R.layout.fragment_global_search_lists, 1);
    layoutIdMap.put(R.layout.fragment_ticket_guard_unlock_method, 2);
    layoutIdMap.put(R.layout.global_search_overlay_container, 3);
    layoutIdMap.put(R.layout.global_search_overlay_item, 4);
    layoutIdMap.put(R.layout.global_search_overlay_toggle, 5);
    layoutIdMap.put(R.layout.item_ticket_guard_unlock_method, 6);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only the base adapters mapper is listed as a dependency of this module.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example R.layout.global_search_overlay_item gives 4, while a layout from another module
    // gives 0 and the method returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout without a root tag throws instead of returning null, so such layouts must
      // be inflated with their binding tag in place.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, including the _0 suffix; a different tag for a known
          // layout throws IllegalArgumentException rather than falling through.
          if ("layout/fragment_global_search_lists_0".equals(tag)) {
            return new SearchOverlayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_global_search_lists is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_ticket_guard_unlock_method_0".equals(tag)) {
            return new GuardUnlockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ticket_guard_unlock_method is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/global_search_overlay_container_0".equals(tag)) {
            return new OverlayContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_container is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/global_search_overlay_item_0".equals(tag)) {
            // Index 4 builds TextIconDataBindingImpl; the case numbers must stay in step with
            // layoutIdMap above.
            return new TextIconDataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_item is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/global_search_overlay_toggle_0".equals(tag)) {
            return new TwoImageDataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_toggle is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_ticket_guard_unlock_method_0".equals(tag)) {
            return new TripleTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_ticket_guard_unlock_method is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] would be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked; even for a known layout the method then returns
      // null, because no case builds a binding from several roots.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag such as 'layout/global_search_overlay_item_0' gives its R.layout id; unknown tags give
    // 0, the same not-found value that layoutIdMap uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // Ids 0 to 6 give a name; any other id gives null.
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0 is the catch-all entry; the rest are bindable property names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "buttonLabel");
      sKeys.put(2, "icon");
      sKeys.put(3, "image");
      sKeys.put(4, "itemText");
      sKeys.put(5, "label");
      sKeys.put(6, "text");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each tag here must be the exact string getDataBinder checks for the same layout, or
     * getLayoutId and getDataBinder would disagree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fragment_global_search_lists_0", R.layout.fragment_global_search_lists);
      sKeys.put("layout/fragment_ticket_guard_unlock_method_0", R.layout.fragment_ticket_guard_unlock_method);
      sKeys.put("layout/global_search_overlay_container_0", R.layout.global_search_overlay_container);
      sKeys.put("layout/global_search_overlay_item_0", R.layout.global_search_overlay_item);
      sKeys.put("layout/global_search_overlay_toggle_0", R.layout.global_search_overlay_toggle);
      sKeys.put("layout/item_ticket_guard_unlock_method_0", R.layout.item_ticket_guard_unlock_method);
    }
  }
}
