/*
 * Picks one section for a block of event dates based on the display mode: a short EventDatesList
 * or a large-card carousel. Both receive the same EventDatesSectionData, whose fields carry the
 * title, sash styling, list filter and categories used later for navigation.
 */
package app.sections

import app.event.data.EventDate
import app.eventdate.EventListBuilder
import sections.SectionHeaderAdapter
import ui.sections.EventDatesList

class EventDatesSection @JvmOverloads constructor(
    val displayMode: DisplayMode = DisplayMode.LIST,
    count: Int? = 3,
    val categoryIds: List<String>? = null
) : SectionBlock.TypedSectionBlock<EventDatesSection.EventDatesSectionData>() {

    /**
     * A given count wins; null falls back by mode, e.g. LARGE_CARD with count null gives 20, LIST
     * gives 3. The parameter defaults to 3, so the fallback applies only when null is passed
     * explicitly.
     */
    val count: Int by lazy {
        count ?: when (displayMode) {
            DisplayMode.LIST -> 3
            DisplayMode.LARGE_CARD -> 20
        }
    }

    override fun doCreateSections(data: EventDatesSectionData): List<SectionHeaderAdapter<out SectionHeaderAdapter.SectionHeaderHolder>> {
        return when (displayMode) {
            // In list mode the count is handed over as the view type.
            DisplayMode.LIST -> listOf(
                EventDatesList(
                    viewType = count,
                    data = data
                )
            )

            DisplayMode.LARGE_CARD -> listOf(
                app.sections.EventDateLargeCardSection(
                    visibleCount = count,
                    data = data
                )
            )
        }
    }

    data class EventDatesSectionData(
        val sectionTitle: String,
        val eventDates: List<EventDate>,
        val contextName: String?,
        val sashIconResId: Int? = null,
        val sashColor: Int? = null,
        val showDate: Boolean = false,
        val eventDatesListEntityTypeFilter: (EventListBuilder) -> Unit,
        val categoryIds: List<String>? = null
    ) : SectionData

    enum class DisplayMode { LIST, LARGE_CARD }
}
