/*
 * Items match by id and differ in content by equals, so an edited entity is rebound in place.
 */
package app.detail3

import androidx.recyclerview.widget.DiffUtil
import app.model.Entity

open class ItemDiffCallback<T : Entity> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.getId() == newItem.getId()
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}
