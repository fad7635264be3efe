/*
 * Serves as the base for screen parts driven by a BaseActivity rather than by the Android fragment
 * manager. A subclass supplies a layout resource, and once the host calls attachView the subclass
 * reacts in onViewAttached. Default versions of save, scrolling and save-state text let subclasses
 * override only what they need.
 */
package account

import android.view.View
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import app.listfields.Section
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.ProfileSettingsActivity
import java.io.Closeable

abstract class BaseFragment<DB, T>(protected val activity: BaseActivity) : Closeable {
  /**
   * Only attachView sets this, and reading it earlier throws UninitializedPropertyAccessException.
   * onViewAttached is therefore the first place a subclass can use it.
   */
  protected lateinit var view: View
  var isStateRestored: Boolean = false
  var isInteractive: Boolean = true

  @get:LayoutRes
  abstract val layoutRes: Int

  open val isDetachable: Boolean
    get() = false

  open fun onViewAttached() {}

  open fun onDetach() {
  }

  /**
   * The default saves nothing, returns true and never invokes callback.
   */
  open fun save(
          isInitialEdit: Boolean = false,
          callback: (error: ProfileSettingsActivity.SaveState) -> Unit
  ): Boolean {
    return true
  }

  /**
   * The default does no scrolling and runs callback at once.
   */
  open fun scrollParent(parentScrollView: ScrollView, callback: () -> Unit) {
    callback.invoke()
  }

  open fun createSaveState(saveState: ProfileSettingsActivity.SaveState): Triple<String, String, String> = Triple("", "", "")

  fun attachView(view: View) {
    // The field is assigned before the hook runs because overrides of onViewAttached read view.
    this.view = view
    onViewAttached()
  }

  override fun close() {
  }
}
