/*
 * Diff rules for sections: the same id marks the same section, and contents count as unchanged
 * only for the identical instance.
 */
package sections

import androidx.recyclerview.widget.DiffUtil

open class ItemDiffCallback<SP : Section> : DiffUtil.ItemCallback<SP>() {
    public override fun areItemsTheSame(oldItem: SP, newItem: SP): Boolean {
        return oldItem.id == newItem.id
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: SP, newItem: SP): Boolean {
        return oldItem === newItem
    }
}
