/*
 * Turns a list of sections into RecyclerView rows. Each section's viewType is also the layout
 * resource inflated for its row, and the section creates, binds and unbinds its own holder. List
 * changes are diffed with ItemDiffCallback.
 */
package sections

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class SectionListAdapter(context: Context) : ListAdapter<Section, SectionViewHolder2>(ItemDiffCallback()) {
    private val inflater = LayoutInflater.from(context)

    /**
     * Unchecked cast: every section in the list is expected to be a BindableItemAdapter.
     */
    private fun getSectionAt(position: Int): BindableItemAdapter<SectionViewHolder2> {
        return getItem(position) as BindableItemAdapter<SectionViewHolder2>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder2 {
        // The first section with a matching viewType creates the holder, so sections that share a
        // viewType must produce interchangeable holders.
        val section = currentList.firstOrNull { it.viewType == viewType }
            ?: error("No section found for viewType $viewType")
        val view = inflater.inflate(section.viewType, parent, false)
        return when (section) {
            is BindableItemAdapter<*> -> section.createViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: SectionViewHolder2, position: Int) {
        getSectionAt(position).bind2(holder)
    }

    override fun onViewRecycled(holder: SectionViewHolder2) {
        // A recycled holder may no longer have a position, for example after its item was removed,
        // and then there is no section to unbind it from.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

        getSectionAt(holder.bindingAdapterPosition).unbind(holder)
    }

    override fun getItemViewType(position: Int) = getSectionAt(position).viewType
}
