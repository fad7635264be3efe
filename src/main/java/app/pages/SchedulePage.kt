/*
 * Page item whose fragment is a routing fragment built for an optional date.
 */
package app.pages

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.routing.RoutingFragment_
import java.util.Date
import javax.inject.Inject

class SchedulePage @Inject constructor() : PageItem() {

    private var date: Date? = null
    override var title: String? = null

    fun setDate(date: Date?) {
        this.date = date
    }

    override fun getRegistrationKey(): String? {
        // The title doubles as the registration key, so the key is null until a title is assigned.
        return title
    }

    override fun buildFragment(): Fragment {
        return RoutingFragment_.builder()
            .date(date)
            .build()
    }
}
