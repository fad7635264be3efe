/*
 * Shows a titled list of events. A ScheduleItemBinder, created lazily on first use, handles cell
 * layout, binding, and opening an event's detail on click. The navigator leads to the full events
 * list page, titled with the section title and the data's context name.
 */
package ui.sections

import android.view.View
import app.action.PageItem
import app.event.data.Event
import app.exhibitor.cells.ScheduleItemBinder
import app.sections.EventSection
import sections.ListSection

class EventsList(
    id: String? = null,
    viewType: Int,
    private val data: EventSection.Data

) : ListSection<Event>(id, viewType) {

    private val key: String = data.sectionTitle
    override val title: String get() = key

    /**
     * Created on the first bind, click or layout lookup, not when the section is constructed.
     */
    private val eventsAdapterLazy: Lazy<ScheduleItemBinder> = lazy {
        ScheduleItemBinder(pageManager)
    }

    private val eventsAdapter: ScheduleItemBinder
        get()= eventsAdapterLazy.value

    private val events: List<Event> = data.events



    override val items: List<Event> get() {
        return this.events
    }

    override fun getNavigator(): PageItem {
        return this.pageManager.eventsListPageItem()
                .withTitle(this.getKey(), data.contextName)
                .build()
    }

    override fun bindCell(cellView: View, entity: Event) {
        eventsAdapter.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: Event) {
        eventsAdapter.openDetail(view, entity)
    }

    override fun getCellLayoutFor(entity: Event): Int {
        return eventsAdapter.getLayoutId()
    }

    fun getKey(): String {
        return this.key
    }
}
