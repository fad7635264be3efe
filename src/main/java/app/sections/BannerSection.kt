/*
 * Yields one banner item for the constructor's banner id; it needs no data, so data is typed
 * Nothing?.
 */
package app.sections

import ui.sections.BannerItem

open class BannerSection(private val bannerId: String) : SectionBlock.TypedSectionBlock<Nothing?>() {

    override fun doCreateSections(data: Nothing?): List<BannerItem> {
        return listOf(BannerItem(bannerId = bannerId))
    }

}
