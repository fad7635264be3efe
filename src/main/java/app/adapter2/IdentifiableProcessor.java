/*
 * Fills in ids: items whose id is -1 get one from the subclass's idOf, and all others stay as they
 * are. normalizeAll does this in place and returns the same list.
 */
package app.adapter2;

import items.IdentifiableHelper;
import items.IdentifiableItem;

import java.util.List;

public abstract class IdentifiableProcessor<Identifiable extends IdentifiableItem> implements IdentifiableHelper<Identifiable> {

    @Override
    public Identifiable normalize(Identifiable item) {
        // -1 marks an item without an id
        if (item.getId() == -1L)
            item.itemById(idOf(item));
        return item;
    }

    @Override
    public List<Identifiable> normalizeAll(List<Identifiable> items) {
        int size = items.size();
        for (int i = 0; i < size; ++i)
            normalize(items.get(i));

        return items;
    }
}
