/*
 * Turns an entity's contact details into a single ContactDetailItem section. ContactData holds
 * optional address, map, phone, fax, mail, web and tracking fields, each nullable with a null
 * default, and nests SocialMediaUrls for the social network links.
 */
package app.sections

import ui.sections.ContactDetailItem

class SocialMediaSection : SectionBlock.TypedSectionBlock<SocialMediaSection.ContactData>() {

    override fun doCreateSections(data: ContactData): List<ContactDetailItem> {
        return listOf(ContactDetailItem(data = data))
    }

    data class ContactData(
            val entityId: String? = null,
            val address: String? = null,
            val mapUrl: String? = null,
            val phone: String? = null,
            val fax: String? = null,
            val mail: String? = null,
            val web: String? = null,
            val socialMedia: SocialMediaUrls? = null,
            val trackingName: String? = null
    ) : SectionData {
        override fun toString(): String = "Data(entityId=$entityId, address=$address, mapUrl=$mapUrl, phone=$phone, fax=$fax, mail=$mail, web=$web, socialMedia=$socialMedia, trackingName=$trackingName)"
    }

    data class SocialMediaUrls(
            val facebook: String? = null,
            val twitter: String? = null,
            val linkedIn: String? = null,
            val xing: String? = null,
            val youtube: String? = null,
            val instagram: String? = null,
            val pinterest: String? = null
    ) {
        /**
         * Returns true only when all seven links are null, empty or whitespace, so a blank string
         * counts the same as a missing link; for example, twitter = " " with the others null gives
         * true.
         */
        fun isEmpty(): Boolean = facebook.isNullOrBlank()
                && twitter.isNullOrBlank()
                && linkedIn.isNullOrBlank()
                && xing.isNullOrBlank()
                && youtube.isNullOrBlank()
                && instagram.isNullOrBlank()
                && pinterest.isNullOrBlank()
    }
}
