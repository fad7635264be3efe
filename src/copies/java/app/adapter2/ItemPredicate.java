package app.adapter2;

import items.ItemAdapterBase;
import items.RecyclerItem;

/**
 * Decides per item whether it matches; the adapter passes the item's position and a relative
 * position.
 */
public interface ItemPredicate<Item extends RecyclerItem> {

    /**
     * Checks if the given item matches the predicate
     * @param adapter the calling adapter
     * @param index the position of the item
     * @param item the item to check
     * @param relativePos the relative position of the item
     * @return true if the item matches
     */
    boolean matches(ItemAdapterBase<Item> adapter, int index, Item item, int relativePos);
}
