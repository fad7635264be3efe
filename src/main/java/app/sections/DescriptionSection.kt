/*
 * Wraps exhibitor description data into a section block that always yields exactly one
 * ExhibitorDescriptionItem, passing the configured limit (20 by default) through as its maxLines.
 */
package app.sections

import ui.sections.ExhibitorDescriptionItem

class DescriptionSection(private val limit : Int = 20) : SectionBlock.TypedSectionBlock<DescriptionSection.ExhibitorDescriptionWrapper>() {
    override fun doCreateSections(data: ExhibitorDescriptionWrapper): List<ExhibitorDescriptionItem> {
        return listOf(
                ExhibitorDescriptionItem(maxLines = limit, data = data)
        )
    }

    /**
     * sectionTitle and contextName have no default, so every caller must pass them explicitly,
     * although null is accepted for both.
     */
    data class ExhibitorDescriptionWrapper(
            val descriptionText: String? = null,
            val descriptionTitle: String? = null,
            val sectionTitle: String?,
            val contextName: String?,
            val webRepresentationUrl: String? = null
    ) : SectionData {
        override fun toString(): String = "Data(descriptionText=$descriptionText, descriptionTitle=$descriptionTitle, sectionTitle=$sectionTitle, contextName=$contextName, webRepresentationUrl=$webRepresentationUrl)"
    }
}
