package app.sections

import app.event.data.Event
import ui.sections.EventsList

class EventSection(private val itemCount: Int = 3) : SectionBlock.SectionAdapter<EventSection.Data>() {

    /**
     * Always yields exactly one EventsList item, handing itemCount through as its events count.
     */
    override fun createItems(data: Data): List<EventsList> {
        return listOf(
            EventsList(
                eventsCount = itemCount,
                sectionData = data
            )
        )
    }

    data class Data(
        val sectionTitle: String,
        val events: List<Event>,
        val contextName: String?
    ) : SectionData
}
