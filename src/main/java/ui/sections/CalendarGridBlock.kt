package ui.sections

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.binding.SearchHeaderBinding
import app.sections.CalendarSection.CalendarData
import app.util.layoutInflater
import app2.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.tools.ActionHandler
import sections.BindableItemAdapter
import sections.SectionViewHolder2

/**
 * The calendar entries as a horizontal grid of fixed-size cells: rows cells stacked in each
 * column, spacing between the cells and around them. With one column per page the grid snaps
 * page by page, otherwise it snaps to the nearest column. A cell shows the entry's background
 * image, title and icon, and runs the entry's action when tapped.
 */
class CalendarGridBlock(
    id: String? = null,
    private val columns: Int,
    private val rows: Int,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val spacing: Int,
    private val data: CalendarData,
) : BindableItemAdapter<CalendarGridBlock.Holder>(id) {

    override val viewType get() = R.layout.section_calendar_grid

    override fun hasContent() = data.items.isNotEmpty()

    override fun onBind(holder: Holder) {
        val recycler = holder.recycler
        recycler.layoutParams.height = rows * itemHeight + (rows + 1) * spacing
        recycler.layoutManager = GridLayoutManager(recycler.context, rows, GridLayoutManager.HORIZONTAL, false)
        recycler.adapter = CellAdapter()
        while (recycler.itemDecorationCount > 0) recycler.removeItemDecorationAt(0)
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    // The first column also gets the leading space and the first row the top one.
                    outRect.left = if (position < rows) spacing else 0
                    outRect.top = if (position % rows == 0) spacing else 0
                    outRect.right = spacing
                    outRect.bottom = spacing
                }
            })
        }
        // A snap helper refuses a recycler that still has the fling listener of an earlier one.
        holder.snapHelper?.attachToRecyclerView(null)
        recycler.onFlingListener = null
        holder.snapHelper = (if (columns == 1) PagerSnapHelper() else LinearSnapHelper()).also { it.attachToRecyclerView(recycler) }
    }

    override fun createViewHolder(view: View) = Holder(view)

    class Holder(view: View) : SectionViewHolder2(view) {
        val recycler: RecyclerView = view.findViewById(R.id.recycler)
        var snapHelper: SnapHelper? = null
    }

    private inner class CellAdapter : RecyclerView.Adapter<CarouselBlock.BindingHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselBlock.BindingHolder {
            val binding = SearchHeaderBinding.inflate(parent.layoutInflater, parent, false)
            binding.root.layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
            return CarouselBlock.BindingHolder(binding)
        }

        override fun onBindViewHolder(holder: CarouselBlock.BindingHolder, position: Int) {
            val item = data.items[position]
            val binding = holder.binding
            binding.title.text = item.title
            item.textColor?.let { binding.title.setTextColor(it) }
            Picasso.with(binding.root.context).load(item.backgroundImageUrl).into(binding.image1)
            item.iconResId?.let { binding.image2.setImageResource(it) }
            val actionType = item.actionType
            binding.root.setOnClickListener(if (actionType == null) null else View.OnClickListener {
                ActionHandler.reactOnActionByKind(null, actionType, *listOfNotNull(item.actionParam).toTypedArray())
            })
        }

        override fun getItemCount() = data.items.size
    }
}
