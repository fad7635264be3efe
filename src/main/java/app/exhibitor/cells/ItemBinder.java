package app.exhibitor.cells;

import android.view.View;

import app.list.EmptyState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ItemBinder<T> {
    int getLayoutId();

    /**
     * May return null, so callers must cope with an item that has no header.
     */
    @Nullable
    EmptyState getItemHeader();

    void bind(@NotNull View view, @NotNull T entity);
}
