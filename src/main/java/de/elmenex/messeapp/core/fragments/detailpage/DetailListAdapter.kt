/*
 * Shows a presenter's detail-block list in a RecyclerView. The adapter holds the items and diffs
 * them with ItemDiffCallback. View type, layout, holder creation and binding are all handed to the
 * ListDetailPage presenter.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.detail3.DetailBlockViewHolder
import app.detail3.ItemDiffCallback
import app.model.Entity
import io.realm.RealmModel

class DetailListAdapter<T, VH: DetailBlockViewHolder<T, VH>>(private val presenter: ListDetailPage<*, T, VH>): ListAdapter<T, VH>(ItemDiffCallback())
        where T: RealmModel, T: Entity {

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The presenter gets both the holder and the item at this position, and decides how to
        // fill the holder.
        presenter.bindViewHolder(holder, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(presenter.activity)
            .inflate(presenter.getItemLayout(viewType), parent, false)
        // Listeners are bound once for each new holder, which receives both the presenter and this
        // adapter.
        return presenter.createViewHolder(view, viewType).apply {
            bindListeners(presenter, this@DetailListAdapter)
        }
    }

    /**
     * This is widened to public so code outside the adapter can read an item by position.
     */
    public override fun getItem(position: Int): T {
        return super.getItem(position)
    }

    /**
     * The value returned here must be one that the presenter's getItemLayout and createViewHolder
     * accept.
     */
    override fun getItemViewType(position: Int): Int {
        return presenter.getItemViewType(position)
    }
}
