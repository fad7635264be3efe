/*
 * Chooses between a list section and a carousel section for trademarks, using an explicit layout
 * or the app-wide home layout. Both get the same TrademarkSectionData and differ only in the count
 * passed as their view type.
 */
package app.sections

import de.elmenex.messeapp.core.AppConfig
import sections.Section
import app.trademark.Trademark
import trademarks.TrademarkListBuilder

class TrademarkSection2(
    layout: AppConfig.HomeLayout? = null,
    private val listCount: Int = 3,
    private val carouselCount: Int = 20
) : SectionBlock.TypedSectionBlock<TrademarkSection2.TrademarkSectionData>() {
    /**
     * Lazy, so an explicit layout always wins and AppConfig.getInstance() is only read when none was
     * passed.
     */
    private val displayMode: AppConfig.HomeLayout by lazy { layout ?: AppConfig.getInstance().homeLayout }

    override fun doCreateSections(data: TrademarkSectionData): List<Section> {
        // LIST passes listCount (default 3), CAROUSEL passes carouselCount (default 20); the when
        // covers both enum values without an else.
        return when (displayMode) {
            AppConfig.HomeLayout.LIST -> listOf(TrademarkSection(viewType = listCount, data = data))
            AppConfig.HomeLayout.CAROUSEL -> listOf(TrademarkListSection(viewType = carouselCount, data = data))
        }
    }

    data class TrademarkSectionData(
        val sectionTitle: String,
        val trademarks: List<Trademark>,
        val contextName: String?,
        val trademarksListEntityTypeFilter: (TrademarkListBuilder) -> Unit
    ) : SectionData
}
