/*
 * Forwards row interactions in a detail list to the presenter. Clicks go to handleAction and long
 * clicks go to onItemLongClick. The whole row and every child view whose id appears in the
 * presenter's getSelectedIds get click handling, and the item is looked up from the adapter when
 * the click happens.
 */
package app.detail3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.elmenex.messeapp.core.fragments.detailpage.DetailListAdapter
import de.elmenex.messeapp.core.fragments.detailpage.ListDetailPage
import io.realm.RealmModel
import app.model.Entity

open class DetailBlockViewHolder<T, VH : DetailBlockViewHolder<T, VH>>(val view: View) :
    RecyclerView.ViewHolder(
        view
    ) where T : RealmModel, T : Entity {
    /**
     * Each listener reads bindingAdapterPosition when it fires, so moves after binding still
     * resolve the right item. The long-click listener passes on onItemLongClick's Boolean as the
     * consumed flag.
     */
    fun bindListeners(presenter: ListDetailPage<*, T, VH>, adapter: DetailListAdapter<T, VH>) {
        view.setOnClickListener {
            presenter.handleAction(it, adapter.getItem(bindingAdapterPosition), itemViewType)
        }
        view.setOnLongClickListener {
            presenter.onItemLongClick(
                it,
                adapter.getItem(bindingAdapterPosition),
                itemViewType
            )
        }
        for (optionId in presenter.getSelectedIds()) view.findViewById<View>(optionId)
            .setOnClickListener {
                presenter.handleAction(
                    it,
                    adapter.getItem(bindingAdapterPosition),
                    itemViewType
                )
            }
    }
}
