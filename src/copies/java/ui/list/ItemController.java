/*
 * Wraps list items according to the checkable, multi-select and sticky flags, and keeps the shown
 * selection in step with the item source. updateSelection puts the source's wrapped selection into
 * slot 0 of selectExtension. handleSubItemClick and removeItemById drop adapter entries by
 * identifier. Pending expandable work, held as a Cancellable, is cancelled before the selection is
 * replaced or an expanded item is removed.
 */
package ui.list;

import androidx.annotation.NonNull;

import items.ItemAdapter;
import app.adapter.SimpleAdapter;
import util.cancel.Cancellable;
import app.drawer.ExpandItem;
import app.drawer.ProfileDrawerItem;
import app.drawer.SecondaryDrawerItem;
import app.drawer.SourceItem;
import app.drawer.WrapperItem;
import model.AbstractItem;
import model.Item;

public class ItemController {
    private ItemSource itemSource;
    protected SimpleAdapter<AbstractItem> selectExtension;

    protected ItemAdapter<AbstractItem> adapter;
    private Cancellable expandableExtension;

    private boolean checkable = false;
    private boolean multiSelect = false;
    private boolean sticky = true;

    public ItemController() {
    }

    public ItemController setItemSource(@NonNull ItemSource source) {
        this.itemSource = source;
        return this;
    }

    public ItemController setClickListener(@NonNull ClickHandling handling) {
        return this;
    }

    /**
     * Picks the wrapper by runtime type. A SecondaryDrawerItem is wrapped only while checkable is
     * true, and a SourceItem always is. A ProfileDrawerItem becomes an ExpandItem carrying the
     * sticky flag. Any other type yields null.
     */
    public AbstractItem wrapItem(AbstractItem item) {
        WrapperItem result = null;
        if (item instanceof SecondaryDrawerItem) {
            if (checkable) {
                result = new WrapperItem((SecondaryDrawerItem) item);
                result.setMultiSelect(multiSelect);
                result.setSelectable(false);
            }
        } else if (item instanceof SourceItem) {
            result = new WrapperItem((SourceItem) item);
            result.setMultiSelect(multiSelect);
            result.setSelectable(false);
        }
        else if (item instanceof ProfileDrawerItem) {
            ExpandItem item1 = new ExpandItem((ProfileDrawerItem) item);
            item1.setSticky(sticky);
            return item1;
        }
        return result;
    }

    public boolean handleSubItemClick(AbstractItem item) {
        if (item.isExpanded()) {
            if (expandableExtension != null && !expandableExtension.isCancelled()) {
                expandableExtension.cancel();
            }
            removeItemById(item.getIdentifier());
            return false;
        }
        return true;
    }

    /**
     * Cancelling first keeps pending expandable work from acting on a selection that is about to
     * be replaced; a selection that is not an AbstractItem leaves slot 0 unchanged.
     */
    public void updateSelection() {
        if (expandableExtension != null && !expandableExtension.isCancelled()) {
            expandableExtension.cancel();
        }

        if (this.itemSource != null) {
            Item item = this.itemSource.getSelection();
            if (item instanceof AbstractItem) {
                AbstractItem ca = (AbstractItem) item;
                selectExtension.set(0, wrapItem(ca));
            }
        }
    }

    /**
     * An identifier of -1 clears all adapter selections, even when no entry carries that id.
     */
    public void removeItemById(long identifier) {
        if (identifier == -1) {
            adapter.clearSelections();
        }
        // Walks backwards, so removing index i leaves the lower, unvisited indices in place. Every
        // unlocked match is removed and locked ones stay: for ids [5,7,5] and identifier 5, index
        // 2 and then index 0 go, leaving [7].
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            AbstractItem itemAt = adapter.getItem(i);
            if (itemAt.getIdentifier() == identifier && !itemAt.isLocked()) {
                adapter.clearSelections();
                adapter.remove(i);
            }
        }
    }
}
