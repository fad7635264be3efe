/*
 * Shows a section's entities as a horizontally scrolling, start-snapping RecyclerView whose
 * contents and cells come from subclass callbacks. setupViews wires the recycler and layout
 * manager, restores any saved scroll state, then calls refreshContent. refreshContent copies the
 * first data.viewType + 1 items out of Realm into the adapter and toggles the block and its
 * show-all label. The cell at position data.viewType is treated as the show-all cell, and
 * handleAction sends taps on it to getShowAllAction while other taps go to onItemClick.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app2.App
import app.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.detail.DetailFragmentBase.DetailType
import app.detail3.DetailBlockViewHolder
import app.detail3.ViewTypeProvider
import app.util.hide as gone
import app.util.show as visible
import io.realm.RealmModel
import app.model.Entity
import app.action.PageItem
import app.action.PageManager
import app.listfields.Section

abstract class ListDetailPage<DB, T, VH : DetailBlockViewHolder<T, VH>>(
        layoutId: Int = R.layout.detailpage_list_horizontal_scrolling
    ) : TitledBlock<DB>(layoutId) where DB : Section, DB : ViewTypeProvider, T : RealmModel, T : Entity {

    protected abstract fun getItems(): List<T>
    protected abstract fun getShowAllAction(): PageItem

    protected val adapter: DetailListAdapter<T, VH> by lazy { DetailListAdapter<T, VH>(this) }

    abstract fun getItemLayout(viewType: Int): Int
    abstract fun bindViewHolder(holder: VH, entry: T)
    abstract fun createViewHolder(parent: View, viewType: Int): VH
    protected abstract fun onItemClick(view: View, item: T)

    protected val pageManager: PageManager = App.component.getUserStore()

    override fun close() {}

    override fun refreshContent() {
        // Detached copies are taken from the topic Realm, capped at data.viewType + 1 items; with
        // viewType 4 the adapter gets items 0 to 4, and index 4 is the show-all cell.
        blockView.findViewById<TextView>(R.id.show_all).let { showAllTextView ->
            adapter.submitList(activity.topicRealm.copyFromRealm(
                    getItems().take(data.viewType + 1)))

            // With no items the whole block view is hidden rather than showing an empty row.
            if (getItems().isEmpty()) {
                blockView.gone()
            } else {
                blockView.visible()
                bindShowAllLabel(showAllTextView, getItems().size)
            }
        }
    }

    fun getSelectedIds(): List<Int> {
        return emptyList()
    }

    // 1337 marks the trailing "show all" cell, 1 a regular item
    open fun getItemViewType(i: Int): Int = if (i == data.viewType) 1337 else 1

    /**
     * Always reports the click as handled; view types other than 1 and 1337 do nothing.
     */
    fun handleAction(view: View, item: T, viewType: Int): Boolean {
        when (viewType) {
            1 -> onItemClick(view, item)
            1337 -> getShowAllAction().showPageIn()
        }
        return true
    }

    fun onItemLongClick(view: View, item: T, viewType: Int): Boolean {
        return false
    }

    /**
     * The label only appears when there are more items than adapter cells: with viewType 4 and 7
     * items, 5 < 7, so the template is formatted with 7 and a tap opens the show-all page.
     */
    protected open fun bindShowAllLabel(showAllTextView: TextView, size: Int) {
        if (data.viewType + 1 < size) {
            val template = CoreUtils.getString(R.string.detail_block_show)
            showAllTextView.text = String.format(template, size)
            showAllTextView.setOnClickListener { getShowAllAction().showPageIn() }
            showAllTextView.visible()
        } else {
            showAllTextView.gone()
        }
    }

    @CallSuper
    override fun setupViews(detailPageType: DetailType): Boolean {
        super.setupViews(detailPageType)
        // Any exception during setup is only logged, and the method still returns true.
        try {
            val recyclerView: RecyclerView = blockView.findViewById(R.id.recycler)
            recyclerView.adapter = adapter
            // A non-null savedState is applied to the new layout manager before it is attached, so
            // the block reopens at its earlier scroll position.
            val linearLayoutManager =
                    LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false).apply {
                        savedState?.run { this@apply.onRestoreInstanceState(this) }
                    }
            recyclerView.layoutManager = linearLayoutManager

            com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)
            adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
            refreshContent()

        } catch (ex: Exception) {
            Log.e(TAG, "init failed: " + ex.localizedMessage, ex)
        }
        return true
    }

    companion object {
        private val TAG = ListDetailPage::class.java.simpleName
    }

    /**
     * Returns the layout manager's scroll state, or null if the recycler has no layout manager
     * yet.
     */
    override fun saveState(): Parcelable? {
        return (blockView.findViewById<RecyclerView>(R.id.recycler)).layoutManager?.onSaveInstanceState()
    }

}
