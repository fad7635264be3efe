/*
 * Receives an item, possibly null, together with its new selection state.
 */
package items;

import javax.annotation.Nullable;

public interface SelectionListener <Item extends RecyclerItem> {
  void onSelected( @Nullable Item item, boolean isSelected );
}
