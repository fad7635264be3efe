/*
 * Holds filter ids, stop line sections keyed by string and an optional page range for a page item
 * whose fragment is a StopEventsFragment_.
 */
package app.factory

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.fragment.StopEventsFragment_
import javax.inject.Inject

/**
 * A PageItem implementation holding filter ids and stop line sections.
 */
class PageFragment @Inject constructor(): PageItem() {

    var filterIds: Array<String> = emptyArray()
    var sectionItems: Map<String, List<StopLineInfo>> = emptyMap()
    var firstPage: Int? = null
    var lastPage: Int? = null
    override var title: String? = null
    /**
     * The title doubles as the registration key, so a null title gives a null key.
     */
    override fun getRegistrationKey(): String? {
        return title
    }

    /**
     * Builds a new fragment on each call, with no arguments, so none of the fields above are
     * passed to it here.
     */
    override fun buildFragment(): Fragment {
        return StopEventsFragment_.builder().build()
    }
}
