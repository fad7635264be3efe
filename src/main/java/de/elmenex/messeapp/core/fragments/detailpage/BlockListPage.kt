/*
 * Base for detail blocks that show a capped list of items as inflated cells in one container, with
 * a separator between neighbouring cells and a show-all link when items are cut off. Subclasses
 * supply the items, the cell layout, the binding, the cell click action and the show-all target.
 * For each shown item, refreshContent calls the layout, binding and click hooks in that order.
 * Clicks on cells and on the link arrive at the one onClick, which tells them apart by view id
 * and, for cells, by the index kept in the view tag.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import app.action.PageItem
import app.action.PageManager
import app.detail.DetailFragmentBase.DetailType
import app.detail3.ViewTypeProvider
import app.listfields.Section
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

abstract class BlockListPage<DB, T> @JvmOverloads constructor(layoutId: Int = R.layout.detail_block_list) :
    TitledBlock<DB>(layoutId),
    View.OnClickListener where DB : Section, DB : ViewTypeProvider {

    protected val pageManager = App.component.getUserStore()

    private val separatorLayoutId: Int = R.layout.detail_block_separator

    private val clickEnabled: Boolean = true

    protected abstract fun getItems(): List<T>?

    protected abstract fun getShowAllTarget(): PageItem

    protected val pageManagerAccess: PageManager
        get() = pageManager

    override fun refreshContent() {
        val inflater = CoreUtils.getLayoutInflater(activity)

        val showAllTextView = blockView.findViewById<TextView>(R.id.detail_block_show_all)
        val contentContainer = blockView.findViewById<LinearLayout>(R.id.detail_block_content)

        // Clearing first makes a repeated refresh replace the cells rather than append to them.
        contentContainer.removeAllViews()

        // A null list returns right after clearing and leaves the block's visibility and the
        // show-all link as they were.
        val entities = getItems() ?: return
        val numEntities = entities.size
        // The view type caps the number of cells. For example, with 7 items and a view type of 3,
        // cells are built for items 0 to 2 and the link later reports 7.
        val maxViewSize = entities.size.coerceAtMost(data.getViewType())
        val entitiesShown = entities.subList(0, maxViewSize)

        var currCellIndex = 0

        entitiesShown.forEach { entity ->
            if (currCellIndex > 0) {
                contentContainer.addView(inflater.inflate(getLayoutId(), contentContainer, false))
            }

            val cellLayoutId = getCellLayoutId(entity)
            val cellView = inflater.inflate(cellLayoutId, contentContainer, false)
            bindCell(cellView, entity)

            cellView.findViewById<View>(R.id.cell_click_area).apply {
                setOnClickListener(this@BlockListPage)
                // The tag holds the cell's position in the full item list. Shown items are a
                // prefix of that list, so onClick can use the tag as an index into getItems().
                tag = currCellIndex
            }

            contentContainer.addView(cellView)

            currCellIndex += 1
        }

        // No cells built means an empty list, so the whole block is hidden.
        if (currCellIndex == 0) {
            blockView.hide()
        } else {
            blockView.show()

            updateShowAllText(
                    showAllTextView = showAllTextView,
                    numTotalEntities = numEntities,
                    numEntitiesShown = currCellIndex
            )
        }
    }

    open fun isClickEnabled(): Boolean {
        return clickEnabled
    }

    /**
     * Layout that is inflated between two cells.
     */
    open fun getLayoutId(): Int = separatorLayoutId

    /**
     * Any exception from refreshContent is logged and swallowed, and true is returned either way.
     */
    @CallSuper
    override fun setupViews(detailPageType: DetailType): Boolean {
        super.setupViews(detailPageType)

        try {
            refreshContent()
        } catch (e: Exception) {
            Log.e(TAG, "init failed: " + e.localizedMessage, e)
        }

        return true
    }

    override fun close() {
    }

    /**
     * Sets text and OnClickListener of the show all button if there are more entities than shown.
     *
     * @param showAllTextView  TextView that is set visible when there are more items than shown
     * @param numTotalEntities number of total available entities
     * @param numEntitiesShown number of items shown inside the view
     */
    protected open fun updateShowAllText(showAllTextView: TextView, numTotalEntities: Int, numEntitiesShown: Int) {
        // The link appears only when items were cut off, and the format string gets the total
        // count, not the shown count.
        if (numEntitiesShown < numTotalEntities) {
            val allItemsCountText = CoreUtils.getString(R.string.detail_block_show)
            showAllTextView.text = String.format(allItemsCountText, numTotalEntities)
            showAllTextView.setOnClickListener(this)
            showAllTextView.show()
        } else {
            showAllTextView.hide()
        }
    }

    protected abstract fun onCellClick(clickedView: View, entity: T)

    protected abstract fun getCellLayoutId(entity: T): Int

    protected abstract fun bindCell(view: View, entity: T)

    override fun onClick(view: View) {
        if (!isClickEnabled()) {
            return
        }

        val id = view.id

        when (id) {
            R.id.detail_block_show_all -> getShowAllTarget().showPageIn()

            R.id.cell_click_area -> {
                // getItems() is called again here, so the index is only right if it returns the
                // items in the same order as when the cells were built.
                val clickedCellIndex = view.tag as Int
                getItems()?.also {
                    onCellClick(view, it[clickedCellIndex])
                }
            }
        }
    }

    companion object {
        private val TAG = BlockListPage::class.java.simpleName
    }
}
