/*
 * Builds a single keyless LinkItem from link data, which holds a section title, link text and
 * click callback.
 */
package app.sections

open class LinkSection
    : SectionBlock.TypedSectionBlock<LinkSection.Data>() {
    lateinit var type: LinkType
        private set
    override fun doCreateSections(data: Data): List<LinkItem> {
        return listOf(LinkItem(null, data))
    }

    enum class LinkType {
        CO_EXHIBITORS, OPEN_CHAT
    }

    data class Data(val sectionTitle: String, val linkText: String, val onClick: () -> Unit) : SectionData
}
