package app.sections

import sections.Section

/**
 * Its only direct subclasses are the two nested bases; concrete blocks extend one of them.
 */
sealed class SectionBlock {

    private var sectionTitles: List<String> = emptyList()
    var sectionIndex: Int = 0

    /**
     * Creates the sections for [data] and remembers their ids, so that a section can later be
     * looked up by its index.
     */
    protected fun <T> createSections(data: T, sectionCreator: (T) -> List<Section>): List<Section> {
        // Each call replaces the stored ids, so index lookups reflect only the most recent build.
        return sectionCreator(data).also { sections ->
            sectionTitles = sections.map { it.id }
        }
    }

    /**
     * Returns the id of the section at [index] from the last [createSections] call, or null.
     */
    protected fun getSectionTitle(index: Int): String? {
        return sectionTitles.getOrNull(index)
    }

    abstract class TypedSectionBlock<SD : SectionData?> : SectionBlock() {

        fun buildSections(data: SD): List<Section> {
            return createSections(data, this::doCreateSections)
        }

        protected abstract fun doCreateSections(data: SD): List<Section>
    }

    abstract class Branding : SectionBlock() {
        /**
         * Unlike TypedSectionBlock, data may be null here, so the sections can be built without
         * any branding data.
         */
        fun buildSections(data: Data?): List<Section> {
            return createSections(data, this::doCreateSections)
        }

        protected abstract fun doCreateSections(data: Data?): List<Section>

        data class Data(
            val value: Any
        ) : SectionData
    }
}
