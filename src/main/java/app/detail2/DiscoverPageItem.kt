/*
 * A discover page whose section blocks are assigned from outside after construction; only
 * person-header and card-list blocks produce sections, both built without input data.
 */
package app.detail2

import app.sections.CardListProvider
import app.sections.PersonHeaderSection
import app.sections.SectionBlock
import de.elmenex.messeapp.core.AnalyticsTracker
import sections.Section
import javax.inject.Inject

class DiscoverPageItem @Inject constructor() : SectionedPageItem() {

    private val discoverName = AnalyticsTracker.ScreenPath.DISCOVER.toString()

    lateinit var blocks: Array<SectionBlock>
    /**
     * Reads blocks once, on first access, so blocks must be assigned before getSectionBlocks is
     * first called, and later reassignments are not seen.
     */
    private val blockProvider by lazy { blocks }

    override fun getRegistrationKey(): String {
        return discoverName
    }

    /**
     * Every other block type yields null.
     */
    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        return if (sectionBlock is PersonHeaderSection) {
            sectionBlock.buildSections(null)
        } else if (sectionBlock is CardListProvider) {
            sectionBlock.buildSections(null)
        } else null
    }

    public override fun getSectionBlocks() = blockProvider

    companion object
}
