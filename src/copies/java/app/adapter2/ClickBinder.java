/*
 * Wires event hooks to the views of a row. Each hook can supply one view, a list of views, or
 * both, and each view gets a click, long-click or touch listener, or a direct bind callback. At
 * event time the listeners find the adapter stored in the holder's item view tag under
 * ItemIds.SECONDARY_LAYOUT. They then look up the holder's current position and item, and call the
 * hook only when all three are found.
 */
package app.adapter2;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hooks.BindEventHook;
import hooks.ClickEventHook;
import hooks.EventHook;
import hooks.LongClickEventHook;
import hooks.TouchEventHook;

import items.ItemAdapter;
import items.ItemIds;
import items.RecyclerItem;

import java.util.List;

import javax.annotation.Nullable;

public class ClickBinder {

    /**
     * Hook kinds are checked in the order click, long click, touch, bind, so a hook that
     * implements several of them gets only the first match. Bind hooks get no listener and are
     * called once, right here. A hook of none of these kinds is ignored.
     */
    public static <Item extends RecyclerItem> void attachListener(final EventHook<Item> eventHook,
                                                                   final RecyclerView.ViewHolder holder, View view) {
        if (eventHook instanceof ClickEventHook) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read inside the listener, so the adapter is looked up when the
                    // event fires, not when the listener is attached. If the tag holds no
                    // ItemAdapter, the click is dropped.
                    Object secondTag = holder.itemView.getTag(ItemIds.SECONDARY_LAYOUT);
                    if (!(secondTag instanceof ItemAdapter)) return;
                    ItemAdapter<Item> itemAdapter = (ItemAdapter<Item>) secondTag;
                    int position = (itemAdapter).getHolderPosition(holder);
                    // -1 means the adapter has no position for this holder.
                    if (position == -1) return;
                    Item item = itemAdapter.getItemAt(position);
                    if (item == null) return;

                    ((ClickEventHook<Item>) eventHook).onClick(v, position, itemAdapter, item);
                }
            });
        } else if (eventHook instanceof LongClickEventHook) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Object secondTag = holder.itemView.getTag(ItemIds.SECONDARY_LAYOUT);
                    // Returning false leaves the long click unconsumed.
                    if (!(secondTag instanceof ItemAdapter)) return false;
                    ItemAdapter<Item> itemAdapter = (ItemAdapter<Item>) secondTag;
                    int position = (itemAdapter).getHolderPosition(holder);
                    if (position == -1) return false;
                    Item item = itemAdapter.getItemAt(position);
                    if (item == null) return false;

                    return ((LongClickEventHook<Item>) eventHook).onLongClick(v, position, itemAdapter, item);
                }
            });
        } else if (eventHook instanceof TouchEventHook) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Object secondTag = holder.itemView.getTag(ItemIds.SECONDARY_LAYOUT);
                    if (!(secondTag instanceof ItemAdapter)) return false;
                    ItemAdapter<Item> itemAdapter = (ItemAdapter<Item>) secondTag;
                    int position = (itemAdapter).getHolderPosition(holder);
                    if (position == -1) return false;
                    Item item = itemAdapter.getItemAt(position);
                    if (item == null) return false;

                    return ((TouchEventHook<Item>) eventHook).onTouch(v, event, position, itemAdapter, item);
                }
            });
        } else if (eventHook instanceof BindEventHook) {
            ((BindEventHook<Item>) eventHook).onBind(view, holder);
        }
    }

    public static <Item extends RecyclerItem> void attachListeners(final RecyclerView.ViewHolder holder,
                                                                @Nullable List<EventHook<Item>> eventHooks) {
        // A null hook list is accepted and attaches nothing.
        if (eventHooks == null) return;
        for (EventHook<Item> eventHook : eventHooks) {
            View view = eventHook.getEventView(holder);
            if (view != null)
                attachListener(eventHook, holder, view);

            // A hook may return both a single view and a list, and each returned view is wired
            // separately. Setting a listener of the same kind again on a view replaces the earlier
            // one.
            List<? extends View> views = eventHook.getEventViews(holder);
            if (views != null)
                for (View v : views)
                    attachListener(eventHook, holder, v);
        }
    }
}
