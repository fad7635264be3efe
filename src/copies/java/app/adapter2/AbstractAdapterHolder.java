/*
 * Base for item collections that hold one adapter reference, which stays null until set and which
 * subclasses read to send change notices.
 */
package app.adapter2;

import items.ItemAdapter;
import items.ItemCollection;
import items.RecyclerItem;

public abstract class AbstractAdapterHolder<Item extends RecyclerItem> implements ItemCollection<Item> {

    private ItemAdapter<Item> adapter;

    public ItemAdapter<Item> getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemAdapter<Item> adapter) {
        this.adapter = adapter;
    }
}
