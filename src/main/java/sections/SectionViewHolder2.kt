package sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common holder type for every section row in SectionListAdapter.
 */
open class SectionViewHolder2(val view: View) : RecyclerView.ViewHolder(view)
