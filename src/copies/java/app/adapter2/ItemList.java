/*
 * Keeps items in a backing list and reports each change to the adapter once one is set; with no
 * adapter the list still changes silently. Positions passed in are adapter positions, and offset
 * turns them into list indexes. For example, position 5 with offset 3 touches index 2, while the
 * notice still names position 5.
 */
package app.adapter2;

import items.ItemAdapter;
import items.NotifyStrategy;
import items.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ItemList<Item extends RecyclerItem> extends AbstractAdapterHolder<Item> {

    protected List<Item> items;

    public ItemList() {
        this(new ArrayList<>());
    }

    /**
     * The given list is kept as it is, not copied, so later changes to it show here. setAll, by
     * contrast, copies its argument.
     */
    public ItemList(List<Item> items) {
        this.items = items;
    }

    @Override
    public int positionOf(long id) {
        // Linear search where the first match wins, giving -1 when no item has the id.
        for(int i = 0, len = items.size(); i < len; ++i)
            if(items.get(i).getId() == id)
                return i;
        return -1;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void removeAt(int position) {
        int oldSize = items.size();
        items.clear();
        if(getAdapter() != null)
            getAdapter().notifyAdapterItemRangeRemoved(position, oldSize);
    }

    @Override
    public void addAllAt(List<Item> list, int position, @Nullable NotifyStrategy strategy) {
        final int size = list.size();
        // Both sizes are read before any clearing, so the strategy gets the new and the old count,
        // for example size 5 and oldSize 3. The list replaces the contents rather than being
        // inserted at position, and a null strategy means NotifyStrategy.DEFAULT.
        final int oldSize = items.size();
        // If list is the backing list itself, clearing would empty it too, so the copy is skipped.
        if(list != items) {
            if(!items.isEmpty())
                items.clear();
            items.addAll(list);
        }
        final ItemAdapter<Item> adapter = getAdapter();
        if(adapter == null)
            return;
        (strategy == null ? NotifyStrategy.DEFAULT : strategy).apply(adapter, size, oldSize, position);
    }

    @Override
    public void setAll(List<Item> items, boolean notifyChange) {
        this.items = new ArrayList<>(items);
        if(getAdapter() != null && notifyChange)
            getAdapter().notifyAdapterDataSetChanged();
    }

    @Override
    public void insertAt(int position, List<Item> list, int offset) {
        items.addAll(position - offset, list);
        if(getAdapter() != null)
            getAdapter().notifyAdapterItemRangeInserted(position, list.size());
    }

    @Override
    public void append(List<Item> list, int oldSize) {
        final int size = items.size();
        items.addAll(list);
        if(getAdapter() != null)
            getAdapter().notifyAdapterItemRangeInserted(size + oldSize, list.size());
    }

    @Override
    public List<Item> getAll() {
        return items;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition, int offset) {
        // The item is removed and then inserted at the shifted index, and the adapter gets a
        // removal and an insertion rather than a move notice.
        final Item item = items.remove(fromPosition - offset);
        items.add(toPosition - offset, item);
        if(getAdapter() != null) {
            getAdapter().notifyAdapterItemRangeRemoved(fromPosition, 1);
            getAdapter().notifyAdapterItemRangeInserted(toPosition, 1);
        }
    }

    @Override
    public Item get(int index) {
        return items.get(index);
    }

    @Override
    public void replaceAt(int position, Item item, int offset) {
        items.set(position - offset, item);
        if(getAdapter() != null)
            getAdapter().notifyAdapterItemChanged(position);
    }
}
