/*
 * Shows the entries of a CalendarData as a horizontal, page-snapping card carousel with one
 * indicator view per entry and timed auto-advance. onBind wires everything together: it inflates
 * the indicators, installs PageAdapter over the padded page list, attaches a PagerSnapHelper and a
 * scroll listener, then starts the auto-scroll loop on the main-thread handler. When a scroll
 * comes to rest on a wrap-around copy, the listener jumps without animation to the matching real
 * page, so paging seems endless. Dragging or tapping an indicator cancels the loop and restarts it
 * after resumeSeconds, and onCreate and onUnbind clear every pending callback on the shared
 * handler.
 */
package ui.sections

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContainerFrameAltBinding
import app.binding.ContainerFrameBinding
import app.binding.SearchHeaderBinding
import app.sections.CalendarSection.CalendarData
import app.sections.CalendarSection.CalendarEntry
import app.util.layoutInflater
import app2.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import kotlin.jvm.internal.Ref
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class CarouselBlock(
    id: String? = null,
    private val autoScrollSeconds: Int,
    private val resumeSeconds: Int,
    private val inactiveColor: Int,
    private val activeColor: Int,
    private val indicatorThreshold: Int,
    private val data: CalendarData,
) : BindableItemAdapter<CarouselBlock.Holder>(id) {

    private val layoutId = R.layout.section_carousel
    /**
     * Wrapping and auto-scroll are only set up when there are at least two entries.
     */
    private val hasMultiplePages = data.items.size >= 2

    // With several pages, a copy of the last page is put in front and a copy of the first page
    // at the end, so that scrolling can wrap around.
    private val pages: List<CalendarEntry> = if (hasMultiplePages) {
        val first = data.items.first()
        val last = data.items.last()
        buildList {
            add(last)
            addAll(data.items)
            add(first)
        }
    } else {
        data.items
    }

    /**
     * One handler serves every bind of this block, so removeCallbacksAndMessages(null) anywhere in
     * the class cancels every pending auto-scroll.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        handler.removeCallbacksAndMessages(null)
    }

    override val viewType get() = layoutId

    override fun hasContent() = data.items.isNotEmpty()

    override fun onBind(holder: Holder) {
        // Holds the most recent programmatic scroller so that the SETTLING branch can read its
        // target before the scroll ends.
        val currentScroller = Ref.ObjectRef<RecyclerView.SmoothScroller>()

        val autoScroll = object : Runnable {
            override fun run() {
                val scroller = SnapScroller(holder.recycler.context)
                // Advances one adapter position. With items A, B, C the pages are C, A, B, C, A,
                // so from position 3 the target is 4, the copy of A, and the modulo keeps the
                // target below pages.size.
                scroller.targetPosition = (holder.recycler.firstVisiblePosition() + 1) % pages.size
                currentScroller.element = scroller
                (holder.recycler.layoutManager as LinearLayoutManager).startSmoothScroll(
                    currentScroller.element
                )
                // Reposts itself, so pages advance every autoScrollSeconds until the handler is
                // cleared.
                handler.postDelayed(this, autoScrollSeconds * 1_000L)
            }
        }

        // Cancels the loop and restarts it only after resumeSeconds of quiet, and each new drag or
        // tap pushes the restart back again.
        val onUserScroll: () -> Boolean = {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(autoScroll, resumeSeconds * 1_000L)
        }

        // The holder may be rebound, so old indicators are removed before new ones are added.
        holder.indicatorContainer.removeAllViews()

        val inflater = LayoutInflater.from(holder.view.context)
        // At or above indicatorThreshold entries, the alternative indicator layout is used.
        val useAlt = data.items.size >= indicatorThreshold

        val indicatorBindings = data.items.map {
            if (useAlt) ContainerFrameAltBinding.inflate(inflater, holder.indicatorContainer, false)
            else ContainerFrameBinding.inflate(inflater, holder.indicatorContainer, false)
        }

        indicatorBindings.forEachIndexed { index, binding ->
            binding.root.setOnClickListener {
                val scroller = SnapScroller(holder.recycler.context)
                // Indicator index i maps to adapter position i + 1, which skips the leading copy
                // of the last entry.
                scroller.targetPosition = toDisplayIndex(index)
                currentScroller.element = scroller
                (holder.recycler.layoutManager as LinearLayoutManager)
                    .startSmoothScroll(currentScroller.element)
                onUserScroll()
            }
            holder.indicatorContainer.addView(binding.root)
        }

        val indicatorViews = indicatorBindings.mapNotNull { binding ->
            when (binding) {
                is ContainerFrameBinding -> binding.contentFragment
                is ContainerFrameAltBinding -> binding.contentFragment
                else -> null
            }
        }

        // Takes a real item index from 0 to items.size - 1, resets all indicators to
        // inactiveColor, then highlights that one.
        val evaluate: (Int) -> Unit = { position ->
            indicatorViews.forEach { it.setBackgroundColor(inactiveColor) }
            indicatorViews[position].setBackgroundColor(activeColor)
        }

        val lastIndex = data.items.size - 1

        holder.recycler.adapter = PageAdapter()
        holder.recycler.layoutManager = LinearLayoutManager(
            holder.view.context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        // Listeners from an earlier bind of the same RecyclerView are dropped so that they do not
        // stack.
        holder.recycler.clearOnScrollListeners()
        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, which
        // happens on a rebind, so the listener is cleared first.
        holder.recycler.onFlingListener = null
        PagerSnapHelper().attachToRecyclerView(holder.recycler)
        holder.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val first = holder.recycler.firstVisiblePosition()
                        when {
                            // Resting on position 0, the copy of the last entry, jumps to the real
                            // last entry; with three entries that is position 3.
                            first <= 0 -> holder.recycler.scrollToPosition(toDisplayIndex(lastIndex))
                            // Resting on the final copy of the first entry jumps to position 1.
                            first >= pages.size - 1 -> holder.recycler.scrollToPosition(toDisplayIndex(0))
                        }
                        // Records the position that was read before any jump, so a stop on a copy
                        // stores the copy's position.
                        saveIndex(first)
                        evaluate(nextPosition(first))
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> onUserScroll()
                    // Highlights the destination's indicator as soon as a programmatic scroll
                    // begins settling. A target of -1, or no scroller at all, leaves the
                    // indicators unchanged.
                    RecyclerView.SCROLL_STATE_SETTLING -> currentScroller.element?.targetPosition
                        ?.takeIf { it >= 0 }
                        ?.let { evaluate(nextPosition(it)) }
                }
            }
        })

        if (hasMultiplePages) {
            // Without a stored Bundle, getSavedIndex returns 1, the first real entry.
            holder.recycler.scrollToPosition(getSavedIndex())
            evaluate(nextPosition(getSavedIndex()))
            // Clears any loop from a previous bind before posting a new one, so only one loop
            // runs.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(autoScroll, autoScrollSeconds * 1_000L)
        }
    }

    override fun createViewHolder(view: View) = Holder(view)

    fun toDisplayIndex(index: Int): Int = index + 1

    fun RecyclerView.firstVisiblePosition(): Int =
        (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    /**
     * Stores the position under "recyclerIndex" by passing a Bundle to restoreState, and
     * getSavedIndex reads the same key back through readState.
     */
    fun saveIndex(value: Int) {
        val state = Bundle()
        state.putInt("recyclerIndex", value)
        restoreState(state)
    }

    fun getSavedIndex() = (readState() as Bundle?)?.getInt("recyclerIndex") ?: 1

    // Maps an adapter position (including the wrap-around copies) to the index of the real item.
    fun nextPosition(position: Int): Int = when {
        // Position 0 is the copy of the last entry, so it maps to items.size - 1.
        position <= 0 -> data.items.size - 1
        // The final page is the copy of the first entry, so it maps to 0. For example, with 3
        // entries, position 4 gives 0 and position 2 gives 1.
        position >= pages.size - 1 -> 0
        else -> position - 1
    }

    override fun onUnbind(holder: Holder) {
        handler.removeCallbacksAndMessages(null)
    }

    class Holder(view: View) : SectionViewHolder2(view) {
        val recycler: RecyclerView = view.findViewById(R.id.recycler)
        val indicatorContainer: ViewGroup = view.findViewById(R.id.container_page_indicator)

        init {
            // For example, a screen height of 2000 and an action bar height of 150 give (2000 -
            // 300) * 0.75 = 1275 px.
            val h = CoreUtils.getActionBarHeight(recycler.context) * 2
            recycler.layoutParams.height = ((CoreUtils.getScreenHeight() - h) * 0.75).toInt()
        }
    }

    /**
     * Binds the padded pages list, so each copy is bound exactly like the real entry it
     * duplicates.
     */
    inner class PageAdapter : RecyclerView.Adapter<BindingHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
            val binding = SearchHeaderBinding.inflate(
                parent.layoutInflater,
                parent,
                false,
            )
            return BindingHolder(binding)
        }

        override fun onBindViewHolder(holder: BindingHolder, position: Int) {
            val item = pages[position]
            val binding = holder.binding

            binding.title.text = item.title
            // Text color and icon are only applied when the entry provides them.
            item.textColor?.let { binding.title.setTextColor(it) }
            Picasso.with(binding.root.context)
                .load(item.backgroundImageUrl)
                .into(binding.image1)
            item.iconResId?.let { binding.image2.setImageResource(it) }

            val actionType = item.actionType
            // Recycled holders keep their previous listener, so an entry without an action sets
            // null instead of inheriting an earlier entry's handler.
            if (actionType != null) {
                binding.root.setOnClickListener {
                    // The spread argument list holds actionParam when it is not null and is empty
                    // otherwise.
                    ActionHandler.reactOnActionByKind(null, actionType, *listOfNotNull(item.actionParam).toTypedArray())
                }
            } else {
                binding.root.setOnClickListener(null)
            }
        }

        override fun getItemCount() = pages.size
    }

    private class SnapScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * -1 is the value of LinearSmoothScroller.SNAP_TO_START.
         */
        override fun getVerticalSnapPreference() = -1
    }

    companion object

    class BindingHolder(
        val binding: SearchHeaderBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
