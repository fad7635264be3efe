/*
 * ViewHolder base for carousel cells that forwards clicks on the root view, and on the section's
 * clickableViewIds, to the section.
 */
package sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SectionViewHolder<T, CVH : SectionViewHolder<T, CVH>>(view: View) : RecyclerView.ViewHolder(view) {
    val view: View = view

    fun bindClickListeners(section: CarouselSection<T, CVH>, adapter: ItemAdapter<T, CVH>) {
        // The item and view type are read at click time from bindingAdapterPosition, so a recycled
        // holder reports its current item.
        view.setOnClickListener { view ->
            section.handleItemClick(view, adapter.items[bindingAdapterPosition], itemViewType)
        }
        view.setOnLongClickListener { view ->
            section.handleItemLongClick(view, adapter.items[bindingAdapterPosition], itemViewType)
        }
        // Ids that are not found in this cell's view are skipped.
        section.clickableViewIds.forEach { id ->
            view.findViewById<View>(id)?.setOnClickListener { view ->
                section.handleItemClick(view, adapter.items[bindingAdapterPosition], itemViewType)
            }
        }
    }
}
