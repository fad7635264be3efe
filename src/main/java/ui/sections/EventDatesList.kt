/*
 * Presents a titled list of event dates and delegates cell layout, binding and clicks to an
 * EventDateItemBinder. It also offers a navigator to the full event date list. The binder and the
 * EventDateRepository it uses are created lazily on first access. The repository is built from the
 * realms of whichever activity is current at that moment, and onDestroy closes it.
 */
package ui.sections

import android.view.View
import app.action.PageItemBuilder
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.eventdate.EventDateList
import app.eventdate.EventListBuilder
import app.exhibitor.cells.EventDateItemBinder
import app.sections.EventDatesSection.EventDatesSectionData
import app2.App
import de.elmenex.messeapp.core.activities.BaseActivity as BackendBase
import sections.ListSection

class EventDatesList(
        id: String? = null,
        viewType: Int,
        val data: EventDatesSectionData
) : ListSection<EventDate>(id, viewType) {

    private val key: String = data.sectionTitle
    override val title: String get() = key

    private val datesAdapterLazy: Lazy<EventDateItemBinder> = lazy {
        EventDateItemBinder(pageManager, persistenceHelper, data.showDate)
    }

    private val persistenceHelperLazy: Lazy<EventDateRepository> = lazy {
        // If no activity is current, base is null and null realms are handed to the builder.
        val base: BackendBase? = App.component.currentActivity
        return@lazy EventDateRepository.builder()
        .setRealm(base?.getTopicRealm())
            .setMetaRealm(base?.getDefaultRealm())
        .build()
    }

    private val persistenceHelper: EventDateRepository
        get() {
            return persistenceHelperLazy.value
        }

    private val datesAdapter: EventDateItemBinder
        get() {
            return datesAdapterLazy.value
        }

    private val dates: List<EventDate> = data.eventDates


    override val items: List<EventDate> get() {
        return this.dates
    }

    override fun bindCell(cellView: View, entity: EventDate) {
        datesAdapter.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: EventDate) {
        datesAdapter.onClick(view, entity)
    }

    override fun getCellLayoutFor(entity: EventDate): Int {
        return this.datesAdapter.getLayoutId()
    }

    /**
     * The section's filter callback configures the builder first, and the title is applied after
     * it. Category ids are added only when the list is non-null, so a null list sets no category
     * ids.
     */
    override fun getNavigator(): EventDateList {
        val pageItemBuilder: EventListBuilder =this.pageManager.eventDatesListPageItem()
        this.data.eventDatesListEntityTypeFilter.invoke(pageItemBuilder)
        val listBuilder = pageItemBuilder.withTitle(this.getKey(), data.contextName) as EventListBuilder
        if (this.data.categoryIds != null) {
            val list = this.data.categoryIds
            listBuilder.setCategoryIds(*list.toTypedArray())
        }
        return listBuilder.build()
    }

    /**
     * Reading persistenceHelper here creates the repository if nothing has accessed it yet.
     */
    override fun onDestroy() {
        persistenceHelper.close()
    }

    fun getKey(): String {
        return this.key
    }
}
