/*
 * Renders up to visibleCount items as a vertical list of inflated cell views inside a header cell,
 * with divider views between them and a "show all" header text when more items exist. The section
 * itself is the click listener for every cell button and for the show-all text, and it tells them
 * apart by view id. Subclasses supply the items, a cell layout per item, the binding, click
 * handling and the navigator.
 */
package sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.action.PageItem
import app.action.navigate
import app.action.PageManager
import app.util.hide
import app.util.show

abstract class ListSection<T : Any>(id: String?, private val visibleCount: Int) :
    SectionHeaderAdapter<ListSection.Holder>(id), View.OnClickListener {

    protected abstract val items: List<T>
    open val layoutId: Int = R.layout.section_list_divider
    protected abstract fun getCellLayoutFor(item: T): Int
    override val viewType: Int = R.layout.section_list
    open val isClickable: Boolean = true
    protected abstract fun getNavigator(): PageItem
    protected val pageManager: PageManager = App.component.getUserStore()

    protected abstract fun bindCell(view: View, item: T)
    protected abstract fun onCellClicked(view: View, item: T)

    override fun bindHolder(holder: Holder) {
        super.bindHeader(holder)
        val inflater = LayoutInflater.from(holder.view.context)
        // Holders are reused, so old cells are removed before re-inflating, which avoids
        // duplicated rows.
        holder.container.removeAllViews()
        val limitedItems = items.take(visibleCount)
        for (i in limitedItems.indices) {
            // Dividers go only between cells: with visibleCount 2 and 5 items, two cells and one
            // divider are added.
            if (i > 0) {
                holder.container.addView(inflater.inflate(layoutId, holder.container, false))
            }
            val item = limitedItems[i]
            val cellView = inflater.inflate(getCellLayoutFor(item), holder.container, false)
            bindCell(cellView, item)
            cellView.findViewById<View>(R.id.button).apply {
                setOnClickListener(this@ListSection)
                // The tag stores the index into items that onClick reads back, so every cell
                // layout needs a view with id button.
                tag = i
            }
            holder.container.addView(cellView)
        }

        bindShowAllText(holder.showAllView)
    }

    protected open fun bindShowAllText(showAllTextView: TextView) {
        // With 5 items and visibleCount 2, the text is shown and formatted with 5, the full count.
        if (items.size > visibleCount) {
            showAllTextView.text =
                String.format(CoreUtils.getString(R.string.detail_block_show), items.size)
            showAllTextView.setOnClickListener(this)
            show(showAllTextView)
        } else {
            hide(showAllTextView)
        }
    }

    override fun createViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun onClick(view: View) {
        // When not clickable, both cell clicks and show-all clicks are ignored.
        if (!isClickable) {
            return
        }
        when (view.id) {
            R.id.button -> onCellClicked(view, items[view.tag as Int])
            R.id.section_header_show_all -> getNavigator().navigate()
        }
    }

    override fun hasContent(): Boolean {
        return items.isNotEmpty()
    }

    class Holder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val container: ViewGroup = view.findViewById(R.id.list_container)
        val showAllView: TextView = view.findViewById(R.id.section_header_show_all)
    }

    companion object
}
