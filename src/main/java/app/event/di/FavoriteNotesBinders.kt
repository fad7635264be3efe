package app.event.di

import android.view.View
import app.exhibitor.cells.ItemBinder
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter

// FavoriteNotesList drives its cell binders under these names; each is the ItemBinder member of
// the same job.

/** Runs the row action chosen at the position. */
internal fun <T : Any> ItemBinder<T>.bindItem(position: Int, item: T, callback: RecyclerListAdapter.ActionCallback) =
    onOptionSelected(position, item, callback)

/** Opens the item's page. */
internal fun <T : Any> ItemBinder<T>.onItemClick(view: View, item: T) = onClick(view, item)

/** Fills the builder with the row's actions and returns how many it added. */
internal fun <T : Any> ItemBinder<T>.getItemSize(options: ItemActionBuilder, item: T): Int = getOptionsCount(options, item)

/** Binds the item into its row view. */
internal fun <T : Any> ItemBinder<T>.decorateItem(view: View, item: T) = bind(view, item)
