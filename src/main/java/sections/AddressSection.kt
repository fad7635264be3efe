package sections

import app.sections.SectionBlock
import app.sections.SocialMediaSection
import ui.sections.ContactDetailItem

/**
 * The postal address of an entity (with its map link), shown on its own contact card; the
 * other contact ways of the record are left out.
 */
class AddressSection : SectionBlock.TypedSectionBlock<SocialMediaSection.ContactData>() {

    override fun doCreateSections(data: SocialMediaSection.ContactData): List<ContactDetailItem> {
        return listOf(ContactDetailItem(data = SocialMediaSection.ContactData(
                entityId = data.entityId,
                address = data.address,
                mapUrl = data.mapUrl,
                trackingName = data.trackingName
        )))
    }
}
