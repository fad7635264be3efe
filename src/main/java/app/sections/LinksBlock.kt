/*
 * Builds exactly one LinksSection from the block data, passing linkCount (3 unless given) as its
 * count; Data carries the title, links and ids that the section needs for its show-all page.
 */
package app.sections

import app.links.NewsLink
import app.linkspage.LinksPageBuilder
import sections.Section

class LinksBlock(
    private val linkCount: Int = 3
) : SectionBlock.TypedSectionBlock<LinksBlock.Data>() {

    override fun doCreateSections(data: Data): List<Section> {
        return listOf(
            LinksSection(count = linkCount, data = data)
        )
    }

    data class Data(
        val sectionTitle: String,
        val links: List<NewsLink>,
        val contextName: String?,
        val entityType: LinksPageBuilder.EntityType,
        val relatedEntityId: String
    ) : SectionData
}
