package sections

import app.sections.SectionBlock
import ui.sections.BannerItem

/**
 * Closes a page with the sponsor banner of its footer place ("<pageId>_footer_SponsorBanner");
 * it takes no data of its own: a branding block, which every sectioned page builds alike
 * (SectionedPageItem.createSectionsFromList), where a typed block needs each page's support.
 */
class FooterSection : SectionBlock.Branding() {

    override fun doCreateSections(data: Data?): List<BannerItem> {
        return listOf(BannerItem(bannerId = "footer"))
    }
}
