package sections

import app.sections.BannerSection

/**
 * Closes a page with the sponsor banner of its footer place ("<pageId>_footer_SponsorBanner");
 * it takes no data.
 */
class FooterSection : BannerSection("footer")
