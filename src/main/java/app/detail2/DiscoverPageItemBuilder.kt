/*
 * Builds a DiscoverPageItem from the injected provider and hands it the section blocks, which must
 * be set before build.
 */
package app.detail2

import app.action.PageItemBuilder
import app.sections.SectionBlock
import javax.inject.Inject
import javax.inject.Provider

class DiscoverPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<DiscoverPageItem>
) : PageItemBuilder<DiscoverPageItemBuilder, DiscoverPageItem>(pageItemProvider) {

    lateinit var sectionBlocks: Array<SectionBlock>

    override fun build(): DiscoverPageItem {
        // Fails with IllegalStateException when sectionBlocks was never assigned.
        check(::sectionBlocks.isInitialized) { "sectionBlocks must be set." }
        return super.build().also { it.blocks = sectionBlocks }
    }
}
