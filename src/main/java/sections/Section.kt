/*
 * Base type for every item in a sectioned page. Each section has a fixed id, a viewType that the
 * adapter also inflates as the row layout, and access to its owning SectionedPageItem for state.
 * The lifecycle hooks do nothing by default, so subclasses override only the ones they need.
 */
package sections

import android.os.Parcelable
import android.view.View
import app.util.hide
import app.util.show
import app.detail2.SectionedPageItem
import java.util.UUID

sealed class Section(id: String?) {

    /**
     * A null id falls back to a random UUID, so each section created without an id gets its own
     * distinct id.
     */
    val id: String = id ?: UUID.randomUUID().toString()
    /**
     * Must be assigned before readState, saveState or restoreState runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageItem: SectionedPageItem

    abstract val viewType: Int

    abstract fun hasContent(): Boolean

    protected fun readState(): Parcelable? {
        return pageItem.getSectionParcelable(this)
    }

    protected fun saveState() {
        pageItem.scheduleBlockRecreate(this)
    }

    protected fun restoreState(state: Parcelable) {
        pageItem.saveSectionParcelable(this, state)
    }

    protected fun show(view: View) = view.show()

    protected fun hide(view: View) = view.hide()

    open fun onCreate() { }

    open fun onStart() { }

    open fun onViewCreated() { }

    open fun onResume() { }

    open fun onPause() { }

    open fun onStop() { }

    open fun onViewDestroyed() { }

    open fun onDestroy() { }
}
