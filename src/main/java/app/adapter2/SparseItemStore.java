package app.adapter2;

import android.util.SparseArray;

import items.ItemProvider;
import items.RecyclerItem;

/**
 * A {@link ItemProvider} which uses a {@link SparseArray} to check type uniqueness.
 */
public class SparseItemStore<Item extends RecyclerItem> implements ItemProvider<Item> {
    private final SparseArray<Item> items = new SparseArray<>();

    @Override
    public boolean isAllowed(Item item) {
        // The first item of each type is stored and allowed. Later items of a stored type are
        // rejected, so get returns that first item.
        if(items.indexOfKey(item.getType()) < 0) {
            items.put(item.getType(), item);
            return true;
        }
        return false;
    }

    @Override
    public Item get(int type) {
        return items.get(type);
    }
}
