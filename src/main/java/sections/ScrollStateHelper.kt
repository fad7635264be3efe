/*
 * Sets up a horizontal, start-snapping RecyclerView for a SectionAdapter and keeps its scroll
 * position in a Bundle held by the delegate. setup loads the data, attaches the adapter and a
 * layout manager restored from the delegate's bundle, then adds a listener that writes the
 * position back whenever scrolling stops.
 */
package sections

import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

class ScrollStateHelper<T>(private val scrollStateDelegate: ScrollStateDelegate) {
    interface ScrollStateDelegate {
        fun saveState(savedInstanceState: Bundle)
        fun restoreState(): Bundle?
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                saveScrollState(recyclerView)
            }
        }
    }

    // scroll states are kept per RecyclerView, keyed by its view id
    private fun saveScrollState(view: RecyclerView) {
        val liveSaved = (view.layoutManager as LinearLayoutManager).onSaveInstanceState() ?: return
        // This reads, changes and writes back the one shared bundle, so entries for other
        // RecyclerViews are kept.
        val bundle = scrollStateDelegate.restoreState() ?: Bundle()
        bundle.putParcelable(view.id.toString(), liveSaved)
        scrollStateDelegate.saveState(bundle)
    }

    fun setup(recyclerView: RecyclerView, adapter: SectionAdapter<T, *>, dataList: List<T>) {
        // RecyclerView's own state restoration is held back, so the delegate's bundle supplies the
        // position below.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        adapter.updateItems(dataList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).also {
            scrollStateDelegate.restoreState()?.also { saved ->
                it.onRestoreInstanceState(saved.getParcelable(recyclerView.id.toString()))
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)
    }
}
