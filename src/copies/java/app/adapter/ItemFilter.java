/*
 * Filters an adapter's items by a text constraint and keeps a snapshot of the unfiltered items
 * while a constraint is active. performFiltering copies the adapter's items on the first non-empty
 * constraint, keeps the ones the predicate matches, and on a null or empty constraint hands the
 * snapshot back and drops it. publishResults then writes the chosen list into the adapter through
 * setItemsWithFilter. The constraint and the snapshot are state shared by the two calls, so each
 * publish should follow the filtering call whose results it receives.
 */
package app.adapter;

import android.widget.Filter;

import listeners.FilterResultListener;

import items.ItemAdapter2;
import items.ItemListener;
import items.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ItemFilter<Model, Item extends RecyclerItem> extends Filter {
    private ModelAdapter<?, Item> adapter;
    private CharSequence constraint;
    private List<Item> originalItems;
    private ItemAdapter2.FilterPredicate<Item> predicate;

    /**
     *  Listener which can be used to perform tasks while filtering or after filtering
     */
    protected FilterResultListener<Item> listener;

    public ItemFilter(ModelAdapter<?, Item> adapter) {
        this.adapter = adapter;
    }


    public CharSequence getConstraint() {
        return this.constraint;
    }

    @Override
    public FilterResults performFiltering(@Nullable CharSequence constraint) {
        FilterResults results = new FilterResults();
        // With no snapshot to restore and no constraint to apply, the results keep null values, so
        // publishResults changes no items.
        if (this.originalItems == null && (constraint == null || constraint.length() == 0)) {
            return results;
        }
        for (ItemListener<Item> listener : this.adapter.getItemAdapter().getExtensions()) {
            listener.onFilter(constraint);
        }
        this.constraint = constraint;
        // The snapshot is taken only once, so a later, narrower constraint still filters the full
        // list rather than an earlier filtered result.
        if (this.originalItems == null) {
            this.originalItems = new ArrayList<>(this.adapter.getItems());
        }
        if (constraint != null && constraint.length() != 0) {
            List<Item> list = new ArrayList<>();
            if (this.predicate != null) {
                for (Item element : this.originalItems) {
                    if (this.predicate.matches(element, constraint)) {
                        list.add(element);
                    }
                }
            } else {
                // Without a predicate, every current item is kept.
                list = this.adapter.getItems();
            }
            results.values = list;
            results.count = list.size();
        } else {
            results.values = this.originalItems;
            results.count = this.originalItems.size();
            // Dropping the snapshot makes the next non-empty constraint take a fresh copy, and it
            // also makes publishResults skip onPublish for this reset.
            this.originalItems = null;
            if (this.listener != null) {
                this.listener.onReset();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(@Nullable CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            this.adapter.setItemsWithFilter((List<Item>) results.values, false, null);
        }
        // onPublish fires only while a snapshot exists, that is, after a non-empty constraint.
        if (this.listener != null && this.originalItems != null) {
            this.listener.onPublish(constraint, (List<Item>) results.values);
        }
    }
}
