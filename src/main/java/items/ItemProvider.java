/*
 * Supplies items by index and tells whether an item is allowed.
 */
package items;

public interface ItemProvider <Item extends RecyclerItem> {
  boolean isAllowed(Item item);

  Item get(int i);
}
