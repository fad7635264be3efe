package de.elmenex.module.android.listengine.recycler;

/**
 * Kinds of page item that show as part of a recycler list rather than as a page of their own:
 * a block of rows or a single cell, each over items of type T.
 */
public interface RecyclerItem {

    interface Block<T> extends RecyclerItem {
    }

    interface Cell<T> extends RecyclerItem {
    }
}
