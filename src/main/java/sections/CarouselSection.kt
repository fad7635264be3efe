/*
 * Shows a section's items as a horizontal, start-snapping RecyclerView carousel inside a header
 * cell, with a header "show all" text and an extra trailing cell that both call
 * navigator.navigate(). Subclasses supply items, navigator, holder creation and binding, and
 * ItemAdapter and SectionViewHolder call back into createViewHolder, bindItem, getItemViewType and
 * handleItemClick. Whenever scrolling stops, the layout manager's state is passed to restoreState,
 * and the next bind reads it back from readState. Equality and hashing depend only on
 * carouselData.
 */
package sections

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.sections.SectionData
import app.action.PageItem
import app.action.navigate
import app.action.PageManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import app.util.hide
import app.util.show

abstract class CarouselSection<T, CVH : SectionViewHolder<T, CVH>>(
    id: String?,
    private val visibleCount: Int,
    private val carouselData: SectionData,
) : SectionHeaderAdapter<CarouselSection<T, CVH>.Header>(id) {

    override val viewType: Int = R.layout.section_carousel
    protected val pageManager: PageManager = App.component.getUserStore()

    /**
     * Held as a Lazy so that the adapter, which keeps a reference to this section, is created on
     * the first access of adapter and not during construction.
     */
    private val adapterLazy = lazy {
        ItemAdapter(this@CarouselSection)
    }
    protected val adapter by adapterLazy

    abstract fun bindItem(holder: CVH, location: T)

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        // Any other type, or a carousel with different carouselData, is unequal; the cast is
        // unchecked, so T and CVH are not compared.
        val otherCs = other as? CarouselSection<T, CVH>
        return otherCs?.carouselData == carouselData
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Saving only at idle records the resting position once per scroll, not on every
            // frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                saveScrollState(recyclerView)
            }
        }
    }

    private fun saveScrollState(view: RecyclerView) {
        // A null saved state means there is nothing to store; the cast relies on the
        // LinearLayoutManager set in bindHolder.
        val liveSaved = (view.layoutManager as LinearLayoutManager).onSaveInstanceState() ?: return
        restoreState(liveSaved)
    }

    final override fun bindHolder(holder: Header) {
        super.bindHeader(holder)
        // A failure during setup is logged, and the section stays as far as setup got.
        try {
            holder.recycler.adapter = adapter
            // A new horizontal layout manager is made on each bind, and any state from readState
            // is applied before it is attached, so the carousel reopens at its last position.
            holder.recycler.layoutManager = LinearLayoutManager(
                holder.view.context,
                LinearLayoutManager.HORIZONTAL,
                false
            ).also { readState()?.let(it::onRestoreInstanceState) }
            GravitySnapHelper(Gravity.START).attachToRecyclerView(holder.recycler)

            // RecyclerView's own state restoration is held back for this adapter, so the position
            // comes from readState instead.
            adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
            // one extra cell beyond the visible ones serves as the "show all" cell
            adapter.items = items.take(visibleCount + 1)
            // unbindHolder removes this listener again; without that, each bind would add another
            // copy.
            holder.recycler.addOnScrollListener(scrollListener)
            bindShowAllText(holder.showAllView, items.size)
        } catch (e: Exception) {
            Log.e(TAG, "init failed: ${e.localizedMessage}", e)
        }
    }

    open val clickableViewIds: List<Int>
        get() = emptyList()

    protected open fun bindShowAllText(showAllTextView: TextView, count: Int) {
        // With visibleCount 3 and 10 items, the text is shown and formatted with 10, which is the
        // full count and not the number displayed.
        if (visibleCount < count) {
            showAllTextView.text =
                String.format(CoreUtils.getString(R.string.detail_block_show), count)
            showAllTextView.setOnClickListener { navigator.navigate() }
            show(showAllTextView)
        } else {
            hide(showAllTextView)
        }
    }

    final override fun createViewHolder(view: View): Header {
        return Header(view)
    }

    // 1337 marks the "show all" cell, 1 a regular item
    open fun getItemViewType(position: Int): Int {
        // With visibleCount 3 and 10 items, the adapter holds 4 entries and position 3 gets the
        // show-all type; with only 3 items there is no position 3, so there is no show-all cell.
        if (position == visibleCount) return 1337
        return 1
    }

    fun handleItemClick(view: View, item: T, viewType: Int): Boolean {
        // viewType reaches this method from the holder's itemViewType; other values do nothing,
        // yet the click is still reported as handled.
        when (viewType) {
            1 -> onItemClicked(view, item)
            1337 -> navigator.navigate()
        }
        return true
    }

    fun handleItemLongClick(view: View, item: T, viewType: Int): Boolean {
        // Returning false leaves every long click unconsumed.
        return false
    }

    protected abstract fun onItemClicked(view: View, item: T)

    abstract fun createViewHolder(view: View, viewType: Int): CVH
    protected abstract val navigator: PageItem

    inner class Header(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val recycler: RecyclerView = view.findViewById(R.id.recycler)
        val showAllView: TextView = view.findViewById(R.id.section_header_show_all)
    }

    override fun unbindHolder(holder: Header) {
        // This clears every scroll listener on the recycler, not only this section's.
        holder.recycler.clearOnScrollListeners()
    }

    override fun hasContent(): Boolean {
        return items.isNotEmpty()
    }

    /**
     * Kept consistent with equals, which also uses only carouselData.
     */
    override fun hashCode(): Int {
        return carouselData.hashCode()
    }

    protected abstract val items: List<T>

    companion object {
        private val TAG: String = CarouselSection::class.java.simpleName
    }
}
