/*
 * Shows a SectionedPageItem's sections in a RecyclerView and smooth-scrolls the list on request.
 * Once the view exists, it observes the page's sections and resubmits them to the adapter. It also
 * observes scroll events, which carry a target position and an optional callback that runs when
 * scrolling settles. A missing page or a null section list closes the page, and destroying the
 * fragment clears the sections when isCurrentPage confirms the page.
 */
package sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.content.BasePageFragment
import app.detail2.SectionedPageItem
import app2.R
open class SectionListFragment : BasePageFragment() {
    open val layoutRes = R.layout.fragment_section_list

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Lazy because requireContext works only once the fragment is attached; the adapter is first
     * used in onViewCreated.
     */
    protected val adapter: SectionListAdapter by lazy { SectionListAdapter(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = view.findViewById<RecyclerView>(R.id.section_list)
        list.adapter = adapter
        list.itemAnimator = null

        val pageItem: SectionedPageItem? = getPage()
        if (pageItem == null) {
            finishPage()
            return
        }

        if (isActive) pageItem.initBlocks()

        pageItem.sections.observe(viewLifecycleOwner) { sections ->
            if (sections == null) {
                finishPage()
            } else {
                // Read before submitting, because the diff can shift rows. It is null when the
                // layout manager is not linear and -1 when no row is fully visible.
                val scrollPosition = (list.layoutManager as? LinearLayoutManager)
                    ?.findFirstCompletelyVisibleItemPosition()

                adapter.submitList(sections) {
                    // keep the list at the top when it was there before the update
                    if (scrollPosition == 0) scrollTo(0)
                }
            }
        }

        pageItem.scrollEvents.observe(viewLifecycleOwner) { event ->
            event.get<Pair<Int, (() -> Unit)?>>()?.let { scrollTo(it.first, it.second) }
        }
    }

    /**
     * Each call replaces the previous scroll-end listener, so only the latest request's onEnd
     * fires, and the listener removes itself when scrolling goes idle. Returns without scrolling
     * if the fragment is detached.
     */
    protected open fun scrollTo(position: Int, onEnd: (() -> Unit)? = null) {
        val ctx = context ?: return

        scrollListener?.let { view?.findViewById<RecyclerView>(R.id.section_list)?.removeOnScrollListener(it) }

        val scrollListener = ScrollEndListener(onEnd)
        view?.findViewById<RecyclerView>(R.id.section_list)?.addOnScrollListener(scrollListener)

        this.scrollListener = scrollListener

        // SNAP_TO_START brings the target row to the top of the list instead of just making it
        // visible.
        val scroller = TopSmoothScroller(ctx)
        scroller.targetPosition = position
        (view?.findViewById<RecyclerView>(R.id.section_list)?.layoutManager as? LinearLayoutManager)?.apply {
            startSmoothScroll(scroller)
        }
    }

    private class ScrollEndListener(private val onEnd: (() -> Unit)?) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                onEnd?.invoke()
            }
        }
    }

    private class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }

    override fun onDestroy() {
        super.onDestroy()

        // Sections are cleared only when isCurrentPage reports this page, which leaves any other
        // page's sections untouched.
        getPage<SectionedPageItem>()?.also { page ->
            if (isCurrentPage(page)) page.clearSections()
        }
    }

    companion object
}
