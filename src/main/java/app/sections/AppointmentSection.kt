/*
 * Turns appointment data into a single keyless entity list section that receives the constructor's
 * count, which defaults to three.
 */
package app.sections

import ui.sections.AppointmentItem
import ui.sections.EntityListSection

class AppointmentSection(private val count: Int = 3) : SectionBlock.TypedSectionBlock<AppointmentSection.Data>() {
    override fun doCreateSections(data: Data): List<EntityListSection> {
        return listOf(EntityListSection(null, count, data))
    }

    data class Data(val sectionTitle: String, val appointments: List<AppointmentItem>) : SectionData
}
