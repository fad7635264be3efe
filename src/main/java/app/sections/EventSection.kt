/*
 * Turns one Data value into a single EventsList section, passing the configured item count through
 * as its view type along with the data.
 */
package app.sections

import app.event.data.Event
import ui.sections.EventsList

class EventSection(private val itemCount: Int = 3) : SectionBlock.TypedSectionBlock<EventSection.Data>() {

    override fun doCreateSections(data: Data): List<EventsList> {
        return listOf(
            EventsList(
                viewType = itemCount,
                data = data
            )
        )
    }

    data class Data(
        val sectionTitle: String,
        val events: List<Event>,
        val contextName: String?
    ) : SectionData
}
