/*
 * Collects the editable flag (default true), the days and the items, then applies them to the page
 * item created by the base builder. The editable flag and the days are always set, but the items
 * only when given.
 */
package app.list

import java.util.Date
import javax.inject.Inject
import javax.inject.Provider
import ui.sections.AppointmentItem

class AppointmentsListPageItemBuilder @Inject constructor(pageItemProvider: Provider<AppointmentsListPageItem>)
    : BaseListFragmentBuilder<AppointmentsListPageItemBuilder, AppointmentsListPageItem>(pageItemProvider) {

    private var editable = true
    private var dates: Array<out Date>? = null
    private var items: List<AppointmentItem>? = null

    override fun build(): AppointmentsListPageItem {
        val result = super.build()
        result.setEditable(editable)
        result.dates = dates
        // Without withItems, the page keeps its empty default, so loadData fetches the data.
        if (items != null) result.items = items!!
        return result
    }

    /**
     * Calling this with no arguments stores an empty array, which disables day filtering, just as
     * null does.
     */
    fun withDays(vararg days: Date): AppointmentsListPageItemBuilder {
        dates = days
        return this
    }

    fun withItems(items: List<AppointmentItem>): AppointmentsListPageItemBuilder {
        this.items = items
        return this
    }

    fun withEditable(editable: Boolean): AppointmentsListPageItemBuilder {
        this.editable = editable
        return this
    }
}
