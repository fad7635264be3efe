package sections

import app.sections.SectionBlock
import ui.sections.BannerItem

/**
 * Closes a page with the sponsor banner of its footer place ("<pageId>_footer_SponsorBanner");
 * it takes no data.
 */
class FooterSection : SectionBlock.TypedSectionBlock<Nothing?>() {

    override fun doCreateSections(data: Nothing?): List<BannerItem> {
        return listOf(BannerItem(bannerId = "footer"))
    }
}
