package sections

import android.view.View

abstract class BindableItemAdapter<VH : SectionViewHolder2>(title: String?) : Section(title) {

    private var bound = false

    abstract fun createViewHolder(view: View): VH

    fun bind2(holder: VH) {
        onBind(holder)
        bound = true
    }

    protected abstract fun onBind(holder: VH)

    protected open fun onUnbind(holder: VH) {}

    fun unbind(holder: VH) {
        bound = false
        onUnbind(holder)
    }

    /**
     * Marks the section unbound when no holder is at hand, e.g. when the page stops.
     */
    fun unbind() {
        bound = false
    }

    protected fun isBound(): Boolean {
        return bound
    }

    fun setItemListener(listener: ItemListener?) {

    }
}
