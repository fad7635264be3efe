package sections

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a plain list, one row per element; [updateItems] replaces the list.
 */
abstract class SectionAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract var data: List<T>

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<T>) {
        data = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size
}
