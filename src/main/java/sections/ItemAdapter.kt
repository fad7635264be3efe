/*
 * Adapter for a CarouselSection's RecyclerView: it holds the list the section assigns and hands
 * binding, holder creation and view types to that section.
 */
package sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter<T, CVH : SectionViewHolder<T, CVH>>(private val section: CarouselSection<T, CVH>) :
    RecyclerView.Adapter<CVH>() {
    var items: List<T> = emptyList()

    override fun onBindViewHolder(holder: CVH, position: Int) {
        section.bindItem(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CVH {
        // Click listeners are attached once per created holder, and they look up the position only
        // when clicked.
        return section.createViewHolder(parent, viewType).apply {
            bindClickListeners(section, this@ItemAdapter)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return section.getItemViewType(position)
    }
}
