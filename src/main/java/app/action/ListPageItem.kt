/*
 * A page item that shows a newly built AppointmentsFragment_ each time it is displayed, created
 * per instance through injection.
 */
package app.action

import androidx.fragment.app.Fragment
import app.content.AppointmentsFragment_
import javax.inject.Inject

class ListPageItem @Inject constructor() : app.action.PageItem() {
    private var key: String? = null

    override fun getRegistrationKey(): String? = key

    override fun buildFragment(): Fragment {
        return AppointmentsFragment_.builder().build()
    }
}
