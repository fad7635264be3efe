/*
 * Keeps one section of items, built from models by a converter and stored in an item collection.
 * Local positions map to global ones through the offset the item adapter reports for this
 * section's order. Each write path passes items through a preprocessor before storing them and
 * then calls afterItemsChanged; the preprocessor is the shared default helper unless one is set.
 * An ItemFilter bound to this adapter holds the constraint and the snapshot, and
 * setModelsWithFilter resets that filter before it replaces the models.
 */
package app.adapter;

import app.adapter2.AbstractAdapterHolder;
import app.adapter2.ItemList;

import items.AbstractItemAdapter;
import items.AdapterBase;
import items.Converter;
import items.IdentifiableHelper;
import items.ItemAdapter;
import items.ItemAdapter2;
import items.ItemCallback;
import items.ItemCollection;
import items.ItemListener;
import items.RecyclerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class ModelAdapter<Model, Item extends RecyclerItem>
        extends AbstractItemAdapter<Item>
        implements ItemAdapter2<Model, Item> {

    private Converter<Model, Item> itemFactory;
    /**
     * No setter in this class changes it, so each write path normalizes its items.
     */
    private boolean usePreprocessor = true;

    private IdentifiableHelper<Item> preprocessor;
    private final ItemCollection<Item> itemList;
    /**
     * Built with this adapter, so the filter reads its snapshot from these items and publishes
     * back into them.
     */
    private ItemFilter<Model, Item> itemFilter = new ItemFilter<>(this);

    public ItemFilter<Model, Item> getItemFilter() {
        return itemFilter;
    }

    public ModelAdapter(Converter<Model, Item> itemFactory) {
        this(new ItemList<>(), itemFactory);
    }

    public ModelAdapter(ItemCollection<Item> itemList, Converter<Model, Item> itemFactory) {
        this.itemFactory = itemFactory;

        this.itemList = itemList;
    }

    @Override
    public AdapterBase addAdapter(ItemAdapter<Item> itemAdapter) {
        return attachAdapter(itemAdapter);
    }

    @Override
    public AbstractItemAdapter<Item> attachAdapter(ItemAdapter<Item> itemAdapter) {
        // A collection that is an AbstractAdapterHolder is given the item adapter before the base
        // class attaches it.
        if (this.itemList instanceof AbstractAdapterHolder) {
            ((AbstractAdapterHolder) this.itemList).setAdapter(itemAdapter);
        }
        return super.attachAdapter(itemAdapter);
    }

    @Override
    public List<Item> getItems() {
        return itemList.getAll();
    }

    @Override
    public ModelAdapter<Model, Item> setAll(List<Model> items) {
        // Replaces all items and does not reapply an active constraint.
        return setModelsWithFilter(items, false);
    }

    /**
     * Converts the models, dropping nulls, and replaces the stored items. Any active constraint is
     * reset first, and when filter is true the same constraint is run again and published.
     */
    public ModelAdapter<Model, Item> setModelsWithFilter(List<Model> models, boolean filter) {
        List<Item> _models = convertModels(models);

        if (usePreprocessor) getPreprocessor().normalizeAll(_models);

        CharSequence lastConstraint = null;
        if (getItemFilter().getConstraint() != null) {
            lastConstraint = getItemFilter().getConstraint();
            // This is a reset pass and its results are discarded; when a snapshot exists, the call
            // clears it and the stored constraint and fires onReset.
            getItemFilter().performFiltering(null);
        }
        afterItemsChanged(_models);
        // renew is true only when a constraint was active and the caller asked for filtering;
        // setAll receives its negation.
        boolean renew = lastConstraint != null && filter;

        if (renew) getItemFilter().publishResults(lastConstraint, getItemFilter().performFiltering(lastConstraint));
        itemList.setAll(_models, !renew);
        return this;
    }

    /**
     * Normalizes the items, tells each listener extension through onSetItems, and inserts the
     * items at this section's offset. ItemFilter publishes through this method with filter set to
     * false.
     */
    public ModelAdapter<Model, Item> setItemsWithFilter(List<Item> newItems, boolean filter, @Nullable ItemCallback payload) {

        if (usePreprocessor) getPreprocessor().normalizeAll(newItems);

        // With filter set to true, an active constraint is reset first and the reset results are
        // discarded.
        if (filter && getItemFilter().getConstraint() != null)
            getItemFilter().performFiltering(null);

        for (ItemListener<Item> postProcess : getItemAdapter().getExtensions()) {
            postProcess.onSetItems(newItems, filter);
        }

        afterItemsChanged(newItems);

        int globalItemPos = getItemAdapter().getOrderOffset(getOrder());

        itemList.addAllAt(newItems, globalItemPos, payload);

        return this;
    }

    public ModelAdapter<Model, Item> setModels(List<Model> items) {
        // Models the converter maps to null are skipped, and the rest are appended through
        // setItems rather than replacing the stored items.
        return setItems(convertModels(items));
    }

    public ModelAdapter<Model, Item> setPreprocessor(IdentifiableHelper<Item> identifiable) {
        this.preprocessor = identifiable;
        return this;
    }
/* ADAPTER */

    @Override
    public int size() {
        return itemList.size();
    }

    @Override
    public Item getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int positionOf(long identifier) {
        return itemList.positionOf(identifier);
    }

    @Override
    public int globalPosition(int localPosition) {
        // Adds the section's offset: local 2 with an offset of 5 gives global 7.
        return localPosition + getItemAdapter().getOrderOffset(getOrder());
    }

    @Override
    @SafeVarargs
    public final ModelAdapter<Model, Item> add(Model... items) {
        // The varargs are appended through setModels, not used as a replacement list.
        return setModels(Arrays.asList(items));
    }

    @Override
    public ModelAdapter<Model, Item> addAllAt(int position, List<Item> items) {
        if (usePreprocessor) getPreprocessor().normalizeAll(items);

        // An empty list is neither inserted nor reported to afterItemsChanged.
        if (items.size() > 0) {
            itemList.insertAt(position, items, getItemAdapter().getOrderOffset(getOrder()));
            afterItemsChanged(items);
        }
        return this;
    }

    /**
     * Appends the given items; the offset is 0 when no item adapter is attached.
     *
     * @param items the new items to be appended
     * @return this
     */
    public ModelAdapter<Model, Item> setItems(List<Item> items) {
        if (usePreprocessor) getPreprocessor().normalizeAll(items);
        int globalOffset = 0;

        ItemAdapter<Item> itemAdapter = getItemAdapter();
        if (itemAdapter != null) {
            globalOffset = itemAdapter.getOrderOffset(getOrder());
            itemList.append(items, globalOffset);
        } else if (globalOffset == 0) {
            itemList.append(items, globalOffset);
        }
        afterItemsChanged(items);

        return this;
    }

    @Override
    public ModelAdapter<Model, Item> clear() {
        itemList.removeAt(getItemAdapter().getOrderOffset(getOrder()));
        return this;
    }

    public IdentifiableHelper<Item> getPreprocessor() {
        // Falls back to the shared default helper, cast through the raw type so it fits Item.
        return preprocessor == null ? (IdentifiableHelper<Item>) (IdentifiableHelper) IdentifiableHelper.defaultHelper : preprocessor;
    }

    @Nullable
    public Item toItem(Model model) {
        return itemFactory.convert(model);
    }

    public List<Item> convertModels(List<Model> models) {
        // Sized for the models, but null conversions are skipped: 3 models with one null
        // conversion give 2 items.
        List<Item> items = new ArrayList<>(models.size());

        for (Model model : models) {
            Item item = toItem(model);
            if (item != null)
                items.add(item);
        }

        return items;
    }

    /**
     * @param fromPosition the global position
     * @param toPosition   the global position
     * @return this
     */
    @Override
    public ModelAdapter<Model, Item> move(int fromPosition, int toPosition) {
        // Both positions are global, so the collection also receives the item adapter's offset for
        // fromPosition.
        itemList.moveItem(fromPosition, toPosition, getItemAdapter().getItemOffset(fromPosition));
        return this;
    }

    @Override
    public ModelAdapter<Model, Item> set(int position, Model model) {
        Item item = toItem(model);
        // When the converter maps the model to null, the current item stays in place.
        if (item==null) return this;
        return setItemAt(position, item);
    }

    public ModelAdapter<Model, Item> setItemAt(int position, Item item) {
        if (usePreprocessor) getPreprocessor().normalize(item);

        itemList.replaceAt(position, item, getItemAdapter().getItemOffset(position));
        // Runs after the collection replaces the item, so the helper is told about the new item.
        adapterHelper.onItemUpdated(item);
        return this;
    }
}
