package de.elmenex.module.android.listengine.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.list.EmptyState;
import app.listconfig.ListConfiguration;
import app.model.Entity;
import app2.R;
import listevent.ListEmptyEvent;
import listevent.SelectionChangedEvent;
import listevent.SelectionModeEnteredEvent;
import listevent.SelectionModeLeftEvent;
import loader.DataLoader;
import loader.ListInfo;

/**
 * The list engine's adapter. It loads the items of the fragment's data manager (filtered by the
 * query), splits them into the sections that the item callback reports when the list is grouped,
 * puts a sponsor banner row on top unless the list is headless, pages on with fetchNextPage, and
 * keeps the selection (ids, or all but the given ids).
 *
 * @param <T> Item type in list.
 */
public class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter.ViewHolder> {

    /**
     * What the list asks of the page that shows it: a layout and a binding per item, clicks,
     * the sections, the item actions and the look of empty lists and rows.
     */
    public interface ItemCallback<T> extends TouchHandler.SelectionListener<T> {

        @LayoutRes
        int getLayoutId(Class<? extends T> itemClass);

        void bindView(View view, T item);

        void onItemClick(View view, T item);

        default void onItemLongClick(View view, T item) {
        }

        default void onBindHeader(View view, String section, int position) {
        }

        /**
         * Reports the sections (titles and item counts, in list order) and whether more can be
         * fetched.
         */
        default void fillListInfo(ListInfo listInfo) {
        }

        /**
         * Column span of the items of this class in a grid.
         */
        default int getSpanSize(Class<? extends T> itemClass) {
            return 1;
        }

        /**
         * Header, divider, padding and background around the items of this class.
         */
        @Nullable
        EmptyState getEmptyState(@NonNull Class<? extends T> itemClass);

        /**
         * Fills the builder with the actions offered for the item and returns the id of the view
         * in the row that opens them (0: none).
         */
        default int addBadge(ItemActionBuilder builder, T item) {
            return 0;
        }

        /**
         * Runs the chosen action; the callback is told when it is done.
         */
        default void onItemAction(int actionId, T item, ActionCallback callback) {
        }

        EmptyViewConfig getEmptyViewConfig();

        @LayoutRes
        int getHeaderLayoutRes();

        int getPlaceholderIcon(Class<? extends T> itemType);

        int getItemBackgroundColor(ViewHolder itemView, T item);

        void onHeaderClick(View view, String section, int position);

        Set<Integer> getNonSelectableViewTypes();
    }

    /**
     * Told when an item action is done, so the row is drawn again.
     */
    public interface ActionCallback {
        void onComplete();
    }

    public interface DataListener {
        void onDataLoaded();
    }

    public enum SelectionState {
        SELECTED,
        UNSELECTED
    }

    public static class Paging {
        public boolean hasMore;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final int viewType;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }
    }

    /**
     * One row as shown: an item, a section title or the banner.
     */
    private static final class Row {
        static final int ITEM = 0;
        static final int SECTION = 1;
        static final int BANNER = 2;

        final int kind;
        final Object value;

        Row(int kind, Object value) {
            this.kind = kind;
            this.value = value;
        }
    }

    private final RecyclerListFragment<T> fragment;
    private final DataLoader<T> dataLoader;
    private final ItemCallback<T> itemCallback;
    private final boolean grouped;
    private final boolean headless;
    private final boolean sortable;

    public final List<T> items = new ArrayList<>();
    public final Paging paging = new Paging();
    public boolean hasItems;

    private final List<Row> rows = new ArrayList<>();
    private final Set<String> selectedIds = new HashSet<>();
    private boolean allSelected;
    private boolean selectionMode;
    private String query;
    private DataListener dataListener;
    private TouchHandler.SelectionListener<T> selectionListener;

    public RecyclerListAdapter(RecyclerListFragment<T> fragment, boolean grouped, boolean headless, boolean sortable, @Nullable String initialQuery) {
        this.fragment = fragment;
        this.dataLoader = fragment.getDataManager();
        this.itemCallback = (ItemCallback<T>) dataLoader;
        this.grouped = grouped;
        this.headless = headless;
        this.sortable = sortable;
        this.query = initialQuery != null ? initialQuery.trim() : "";
    }

    public ItemCallback<T> getItemCallback() {
        return itemCallback;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setSelectionListener(TouchHandler.SelectionListener<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public String getQuery() {
        return query;
    }

    public void loadData() {
        dataLoader.loadData(this::onItemsLoaded, query.isEmpty() ? null : query);
    }

    /**
     * Loads again with the new query; the given listener is told instead of the current one.
     */
    public void filter(@Nullable String newQuery, DataListener listener) {
        query = newQuery != null ? newQuery.trim() : "";
        dataListener = listener;
        loadData();
    }

    /**
     * Fetches the page after the last item and appends it.
     */
    public void loadMore() {
        String lastItemId = items.isEmpty() ? null : idOf(items.get(items.size() - 1));
        dataLoader.fetchNextPage(nextItems -> {
            fragment.loadingMore = false;
            List<T> all = new ArrayList<>(items);
            if (nextItems != null) {
                all.addAll(nextItems);
            }
            onItemsLoaded(all);
        }, lastItemId);
    }

    private void onItemsLoaded(@Nullable List<T> loaded) {
        items.clear();
        if (loaded != null) {
            items.addAll(loaded);
        }
        hasItems = !items.isEmpty();

        ListInfo info = new ListInfo();
        info.itemCount = items.size();
        itemCallback.fillListInfo(info);
        paging.hasMore = info.hasMore;

        rows.clear();
        if (!headless && getBannerPlace() != null) {
            rows.add(new Row(Row.BANNER, null));
        }
        int index = 0;
        if (grouped && info.hasSections()) {
            for (ListInfo.Section section : info.sections) {
                if (section.count <= 0 || index >= items.size()) {
                    continue;
                }
                rows.add(new Row(Row.SECTION, section.title != null ? section.title : ""));
                int end = Math.min(items.size(), index + section.count);
                for (; index < end; index++) {
                    rows.add(new Row(Row.ITEM, items.get(index)));
                }
            }
        }
        for (; index < items.size(); index++) {
            rows.add(new Row(Row.ITEM, items.get(index)));
        }

        if (!hasItems) {
            EventBus.getDefault().post(new ListEmptyEvent(fragment.getTag()));
        }
        fragment.updateEmptyIndicator(!hasItems);
        if (dataListener != null) {
            dataListener.onDataLoaded();
        }
    }

    @Nullable
    private BannerPlace getBannerPlace() {
        return itemCallback instanceof ListConfiguration ? ((ListConfiguration) itemCallback).getSponsorTabBannerPlace() : null;
    }

    private boolean isRow(int position, int kind) {
        return position >= 0 && position < rows.size() && rows.get(position).kind == kind;
    }

    public boolean isBannerAt(int position) {
        return isRow(position, Row.BANNER);
    }

    /**
     * The item shown at this row, or null for a section or banner row.
     */
    @Nullable
    public T getItemAt(int position) {
        return isRow(position, Row.ITEM) ? (T) rows.get(position).value : null;
    }

    /**
     * The title of the section that the row belongs to, for the fast scroller's bubble.
     */
    @Nullable
    public String getSectionTitle(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i).kind == Row.SECTION) {
                return (String) rows.get(i).value;
            }
        }
        return null;
    }

    public boolean isFastScrollEnabled() {
        return sortable && grouped && hasItems;
    }

    public EmptyState getItemStyle(int position) {
        T item = getItemAt(position);
        return item != null ? itemCallback.getEmptyState((Class<? extends T>) item.getClass()) : null;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isBannerAt(position)) {
            return R.layout.list_banner_row;
        }
        T item = getItemAt(position);
        if (item == null) {
            int headerLayout = itemCallback.getHeaderLayoutRes();
            return headerLayout != 0 ? headerLayout : R.layout.list_section_header;
        }
        return itemCallback.getLayoutId((Class<? extends T>) item.getClass());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        View view = holder.itemView;
        if (isBannerAt(position)) {
            BannerController bannerManager = fragment.getBannerManager();
            BannerPlace place = getBannerPlace();
            if (bannerManager != null && place != null) {
                bannerManager.bindView(view, place);
                bannerManager.showView(view); // a row binds after the fragment's refresh: its place starts switching here
            }
            return;
        }
        T item = getItemAt(position);
        if (item == null) {
            String section = (String) rows.get(position).value;
            View title = view.findViewById(R.id.section_title);
            if (title instanceof TextView) {
                ((TextView) title).setText(section);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(section);
            }
            view.setOnClickListener(v -> itemCallback.onHeaderClick(v, section, holder.getAdapterPosition()));
            itemCallback.onBindHeader(view, section, holder.getAdapterPosition());
            return;
        }

        itemCallback.bindView(view, item);
        view.setActivated(isSelected(item));
        int background = itemCallback.getItemBackgroundColor(holder, item);
        if (background != 0) {
            view.setBackgroundColor(background);
        }

        view.setOnClickListener(v -> {
            if (selectionMode) {
                toggleSelection(holder.getAdapterPosition());
            } else {
                itemCallback.onItemClick(v, item);
            }
        });
        view.setOnLongClickListener(v -> {
            if (selectionListener != null || selectionMode) {
                return false;
            }
            itemCallback.onItemLongClick(v, item);
            return true;
        });

        bindActions(holder, item);
    }

    private void bindActions(ViewHolder holder, T item) {
        ItemActionBuilder builder = new ItemActionBuilder();
        int anchorId = itemCallback.addBadge(builder, item);
        View anchor = anchorId != 0 ? holder.itemView.findViewById(anchorId) : null;
        if (anchor == null) {
            return;
        }
        anchor.setVisibility(builder.isEmpty() ? View.GONE : View.VISIBLE);
        anchor.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            for (ItemActionBuilder.Action action : builder.getActions()) {
                android.view.MenuItem menuItem = popup.getMenu().add(0, action.id, 0, action.titleRes);
                if (action.iconRes != 0) {
                    menuItem.setIcon(action.iconRes);
                }
            }
            popup.setOnMenuItemClickListener(menuItem -> {
                int position = holder.getAdapterPosition();
                itemCallback.onItemAction(menuItem.getItemId(), item, () -> {
                    if (position != RecyclerView.NO_POSITION) {
                        notifyItemChanged(position);
                    } else {
                        notifyDataSetChanged();
                    }
                });
                return true;
            });
            popup.show();
        });
    }

    /* selection */

    private String idOf(T item) {
        return item instanceof Entity ? ((Entity) item).getId() : String.valueOf(item);
    }

    public boolean isSelected(T item) {
        return allSelected != selectedIds.contains(idOf(item));
    }

    public boolean isSelectable(int position) {
        T item = getItemAt(position);
        return item != null && itemCallback.isSelectionEnabled()
            && !itemCallback.getNonSelectableViewTypes().contains(getItemViewType(position));
    }

    public boolean isInSelectionMode() {
        return selectionMode;
    }

    public void enterSelectionMode() {
        if (selectionMode) {
            return;
        }
        selectionMode = true;
        EventBus.getDefault().post(new SelectionModeEnteredEvent(fragment.getTag()));
    }

    public void leaveSelectionMode() {
        if (!selectionMode) {
            return;
        }
        selectionMode = false;
        allSelected = false;
        selectedIds.clear();
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectionModeLeftEvent());
    }

    /**
     * Flips the selection of the item at this row; the first selection enters selection mode and
     * clearing the last one leaves it.
     */
    public void toggleSelection(int position) {
        if (!isSelectable(position)) {
            return;
        }
        T item = getItemAt(position);
        String id = idOf(item);
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        boolean selected = isSelected(item);
        if (selectionListener != null) {
            selectionListener.onItemStateChanged(position, item, selected ? SelectionState.SELECTED : SelectionState.UNSELECTED);
        }
        if (!selectionMode && selected) {
            enterSelectionMode();
        }
        notifyItemChanged(position);
        if (isNothingSelected()) {
            leaveSelectionMode();
        } else {
            EventBus.getDefault().post(new SelectionChangedEvent(fragment.getTag()));
        }
    }

    public void selectAll() {
        allSelected = true;
        selectedIds.clear();
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectionChangedEvent(fragment.getTag()));
    }

    /**
     * With all selected these are the deselected ids, otherwise the selected ones.
     */
    public Set<String> getSelectedIds() {
        return Collections.unmodifiableSet(selectedIds);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public int getSelectedCount() {
        return allSelected ? Math.max(0, items.size() - selectedIds.size()) : selectedIds.size();
    }

    public boolean areAllSelected() {
        return allSelected ? selectedIds.isEmpty() : !items.isEmpty() && selectedIds.size() == items.size();
    }

    public boolean isNothingSelected() {
        return getSelectedCount() == 0;
    }

    public boolean hasSelection() {
        return !isNothingSelected();
    }

    /**
     * The view is gone: no more loads are reported until a listener is set again.
     */
    public void release() {
        dataListener = null;
    }
}
