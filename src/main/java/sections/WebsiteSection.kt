package sections

import app.sections.SectionBlock
import app.sections.SocialMediaSection
import ui.sections.ContactDetailItem

/**
 * The web address of an entity on its own contact card; the other contact ways of the record are
 * left out.
 */
class WebsiteSection : SectionBlock.TypedSectionBlock<SocialMediaSection.ContactData>() {

    override fun doCreateSections(data: SocialMediaSection.ContactData): List<ContactDetailItem> {
        return listOf(ContactDetailItem(data = SocialMediaSection.ContactData(
                entityId = data.entityId,
                web = data.web,
                trackingName = data.trackingName
        )))
    }
}
