package app.exhibitor.cells;

import android.view.View;

import app.list.EmptyState;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ItemBinder<T> {
    int getLayoutId();

    /**
     * May return null, so callers must cope with an item that has no header.
     */
    @Nullable
    default EmptyState getItemHeader() {
        return null;
    }

    void bind(@NotNull View view, @NotNull T entity);

    /**
     * Opens the item's page; rows without one ignore the click.
     */
    default void onClick(@NotNull View view, @NotNull T entity) {
    }

    /**
     * Fills the builder with the row's actions and returns how many it added.
     */
    default int getOptionsCount(@NotNull ItemActionBuilder builder, @NotNull T entity) {
        return 0;
    }

    /**
     * Runs the chosen action; the callback is told when it is done.
     */
    default void onOptionSelected(int position, @NotNull T entity, @NotNull RecyclerListAdapter.ActionCallback callback) {
    }
}
