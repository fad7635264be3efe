/*
 * Shows event dates from an EventDatesSectionData as a carousel, passing the sash icon and color
 * to both the carousel base and the item binder. Each card is bound and clicked through one
 * EventDateItemBinder, which reads through a repository this section builds and owns. The
 * placeholder counts every event date in the data, and the navigator opens the full list with the
 * same title, context name, filter and categories.
 */
package app.sections

import android.view.View
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.eventdate.EventDateList
import app.exhibitor.cells.EventDateItemBinder
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.CarouselSection2

class EventDateLargeCardSection(
    id: String? = null,
    visibleCount: Int,
    val data: EventDatesSection.EventDatesSectionData,
) : CarouselSection2<EventDate>(
    id = id,
    visibleCount,
    data.sashIconResId,
    data.sashColor,
    data,
) {
    override val items: List<EventDate> = data.eventDates
    override val title: String = data.sectionTitle
    private val eventDatePersistenceHelper: EventDateRepository = EventDateRepository.builder().build()
    private val entityBinder = EventDateItemBinder(
        pageManager = pageManager,
        persistenceHelper = eventDatePersistenceHelper,
        layout = EventDateItemBinder.LayoutMode.Custom(data.sashIconResId, data.sashColor)
    )

    /**
     * The repository is built per section instance, so it is released here together with the
     * section.
     */
    override fun onDestroy() {
        super.onDestroy()
        eventDatePersistenceHelper.close()
    }

    override fun bindPlaceholder(viewHolder: CarouselPlaceholderViewHolder) {
        viewHolder.binding.apply {
            label.text = CoreUtils.getString(R.string.event_dates_count, items.size)
            icon.setImageResource(R.drawable.event_date_placeholder)
        }
    }

    override fun bindItem(viewHolder: CarouselItemViewHolder, entity: EventDate) {
        entityBinder.bind(viewHolder.binding.root, entity)
    }

    override fun onItemClicked(view: View, entity: EventDate) {
        entityBinder.onClick(view, entity)
    }

    override val navigator: EventDateList get() {
        // The data's filter callback runs on the builder first, then unavailable entries are
        // included and the title is set.
        val listBuilder = pageManager.eventDatesListPageItem()
            .also { data.eventDatesListEntityTypeFilter(it) }
            .setIncludeUnavailable(true)
            .withTitle(title, data.contextName)
        // A null category list skips setCategoryIds altogether, so no category restriction is
        // added.
        data.categoryIds?.let { listBuilder.setCategoryIds(*it.toTypedArray()) }
        return listBuilder.build()
    }
}
