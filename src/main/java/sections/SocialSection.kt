package sections

import app.sections.SectionBlock
import app.sections.SocialMediaSection
import ui.sections.ContactDetailItem

/**
 * The social media links (Facebook, Twitter, LinkedIn ...) on their own contact card; the other
 * contact ways of the record are left out.
 */
class SocialSection : SectionBlock.TypedSectionBlock<SocialMediaSection.ContactData>() {

    override fun doCreateSections(data: SocialMediaSection.ContactData): List<ContactDetailItem> {
        return listOf(ContactDetailItem(data = SocialMediaSection.ContactData(
                entityId = data.entityId,
                socialMedia = data.socialMedia,
                trackingName = data.trackingName
        )))
    }
}
