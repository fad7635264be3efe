/*
 * Wraps organization data in one keyless EntityPageSection that receives the constructor's count,
 * which defaults to three.
 */
package app.sections

import app.exhibitor.list.ExhibitorsListPageItemBuilder
import app.exhibitor.Exhibitor

class OrganizationSection(private val count: Int = 3) : SectionBlock.TypedSectionBlock<OrganizationSection.Data>() {
    override fun doCreateSections(data: Data): List<EntityPageSection> {
        return listOf(EntityPageSection(null, count, data))
    }

    /**
     * The filter function is applied to the exhibitors list builder when the section's navigator
     * is requested.
     */
    data class Data(
        val sectionTitle: String,
        val organizations: List<Exhibitor>,
        val contextName: String?,
        val organizationsListEntityTypeFilter: (ExhibitorsListPageItemBuilder) -> Unit,
    ) : SectionData
}
