/*
 * Narrows a PageItem to the roles that the detail and list screens inject.
 */
package app.di3;

import androidx.annotation.Nullable;

import app.action.PageItem;
import de.elmenex.module.android.listengine.recycler.RecyclerItem;
import item.DetailItem;
import loader.DataLoader;

public class ListItemCaster {

  /**
   * The only method here that casts without checking, so it throws ClassCastException for a
   * non-DataLoader item where the others return null.
   */
  DataLoader<?> asViewItem(PageItem item) {
    return (DataLoader<?>) item;
  }

  @Nullable
  RecyclerItem.Block<?> asRecyclerBlockItem(PageItem item) {
    if (item instanceof RecyclerItem.Block<?>)
      return (RecyclerItem.Block<?>) item;

    return null;
  }

  @Nullable
  RecyclerItem.Cell<?> asRecyclerCellItem(PageItem item) {
    if (item instanceof RecyclerItem.Cell<?>)
      return (RecyclerItem.Cell<?>) item;

    return null;
  }

  @Nullable
  DetailItem asDetailItem(PageItem item) {
    if (item instanceof DetailItem)
      return (DetailItem) item;

    return null;
  }

}
