/*
 * Defines a page item keyed by its own title, which builds a new progress bar fragment on every
 * buildFragment call.
 */
package app.fragment2

import androidx.fragment.app.Fragment
import app.content.ProgressBarFragment_
import javax.inject.Inject

class BasicPageItem @Inject constructor() : app.action.PageItem() {
    override var title: String? = null

    override fun getRegistrationKey(): String? {
        return title
    }

    override fun buildFragment(): Fragment {
        return ProgressBarFragment_.builder().build()
    }
}
