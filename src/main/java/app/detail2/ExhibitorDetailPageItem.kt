/*
 * Builds the detail page for one exhibitor from its loaded entity. For each section block
 * configured in AppConfig, createSectionsForBlock picks a branch by the block's type and hands it
 * a data object built from the entity, together with a filter lambda that narrows a follow-up list
 * to this exhibitor. The same entity fields also feed the sticky header, the device contact, the
 * calendar entry and the share text. entityId must be set through setOrganizationId before
 * registrationKey is first read or any section is built.
 */
package app.detail2

import android.view.Menu
import android.view.View
import app.detail.DetailPageStickyHeaderConfig
import app.exhibitor.Exhibitor
import app.linkspage.LinksPageBuilder
import app.badge.CategoryType
import app.sections.CategorySection
import app.sections.DescriptionSection
import app.sections.EventDatesSection
import app.sections.NewsSectionBuilder
import app.sections.SocialMediaSection
import app.sections.StandSectionBuilder
import app.sections.TrademarkSection2
import app.util.findLeafCategories
import java.util.Locale
import app.sections.GallerySection
import app.sections.LinksBlock
import app.sections.OrganizationSection
import app.sections.ProductsBlock
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import javax.inject.Inject
import app.contacts.CalendarEventInfo
import app.contacts.ContactInfo
import app.match.event.TargetHolder
import app2.ShareContent
import org.greenrobot.eventbus.Subscribe
import sections.Section

/**
 * Detail page of one exhibitor (organization). OrganizationScopedBuilder sets the id right after
 * creating the page.
 */
class ExhibitorDetailPageItem @Inject constructor() : DetailPageItem<Exhibitor>() {

    /**
     * Reading this before setOrganizationId has run throws UninitializedPropertyAccessException,
     * including through the lazy registrationKey.
     */
    override lateinit var entityId: String

    /** Lazy, so the lateinit entityId is read only on first use. */
    @get:JvmName("lazyRegistrationKey") private val registrationKey by lazy { AnalyticsTracker.ScreenPath.EXHIBITOR_DETAILS.toString() + entityId }

    /**
     * Also passed as the trackingName of the contact card and to the ticket section.
     */
    override val analyticsPrefix = "exhibitor"

    /** Read once when the page is constructed. */
    private val sectionBlocks: Array<SectionBlock> = AppConfig.getInstance().exhibitorSections

    fun setOrganizationId(organizationId: String) {
        entityId = organizationId
    }

    /** The header's logo placeholder, as the other detail pages give it. */
    override fun getContentLayoutId() = R.drawable.default_company_logo

    /** The header's background image. */
    override fun getTitleRes() = R.drawable.header_exhibitor

    override fun getEntityClass() = Exhibitor::class.java

    /**
     * The screen path with the id appended and no separator; for id "42" the key is the
     * EXHIBITOR_DETAILS path followed directly by "42".
     */
    override fun getRegistrationKey(): String = registrationKey

    override fun getSectionBlocks() = sectionBlocks

    /**
     * Slot order: logo, image, a null third slot, then the name and city shown as title and
     * subtitle.
     */
    override fun getDefaultSection() = DetailPageStickyHeaderConfig(
            entity.logoUrl,
            entity.imageUrl,
            null,
            entity.name,
            entity.city
    )

    /**
     * Branches are tested in order and the first type match wins. Returns null for an unrecognised
     * block, and for a TicketSection when there is no user content. Returns an empty list for
     * GallerySection and OrganizationSection.
     */
    override fun createSectionsForBlock(block: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        return if (block is TitleHeaderSection) {
            block.buildSections(TitleHeaderSection.TitleHeaderData(
                    entity.name, entity.city, entity.logoUrl, onClickListener = View.OnClickListener { toggleFavorite() }))
        } else if (block is DescriptionSection) {
            block.buildSections(DescriptionSection.ExhibitorDescriptionWrapper(
                    entity.description, null, CoreUtils.getString(R.string.detail_block_description), entity.name))
        } else if (block is ProductsBlock) {
            block.buildSections(ProductsBlock.Data(
                    CoreUtils.getString(R.string.detail_block_list_products),
                    entity.products,
                    entity.name
            ) {
                // Runs on the follow-up product list so that it shows only this exhibitor's
                // products.
                it.withExhibitorIds(entityId)
            })
        } else if (block is SocialMediaSection || block is sections.AddressSection) {
            // The contact card: phone, fax, mail and website; the postal address has its own card
            // (AddressSection keeps only the address).
            val contact = SocialMediaSection.ContactData(entityId,
                    listOfNotNull(entity.street, listOfNotNull(entity.postCode, entity.city).joinToString(" "), entity.country)
                            .filter { it.isNotBlank() }.joinToString("\n"), phone = entity.phone, fax = entity.fax,
                    mail = entity.email, web = entity.web, trackingName = analyticsPrefix)
            // Both block types take ContactData, so one object serves both. The address joins
            // street, "postCode city" and country, skipping blank parts: street "Main 1", postCode
            // null, city "Bonn", country "DE" gives "Main 1\nBonn\nDE". If postCode and city are
            // both null, the middle part is "" and is dropped.
            @Suppress("UNCHECKED_CAST")
            (block as SectionBlock.TypedSectionBlock<SocialMediaSection.ContactData>)
                    .buildSections(if (block is SocialMediaSection) contact.copy(address = null) else contact)
        } else if (block is StandSectionBuilder) {
            // Bindings whose stand is null are left out of the stand filter by mapNotNull.
            block.buildSections(StandSectionBuilder.Data(CoreUtils.getString(R.string.detail_block_list_stands),
                    entity.standBindings, entity.name) { it.withStandIds(*entity.standBindings.mapNotNull { b -> b.stand?.realmId }.toTypedArray()) })
        } else if (block is CategorySection) {
            // Keeps only enabled bindings whose category has hidden == false, so a null hidden is
            // also excluded, and that lie under the block's contextName. These are sorted by
            // orderKey, lowercased with Locale.ROOT so the order does not depend on the device
            // language. The leaf category list falls back to empty when there is no activity or no
            // topicRealm.
            block.buildSections(CategorySection.Data(entityId,
                    currentActivity?.topicRealm?.findLeafCategories(CategoryType.EXHIBITOR) ?: listOf(),
                    CategoryType.EXHIBITOR,
                    entity.categoryBindings.filter { it.enabled }.map { it.category }.filter { it.hidden == false }
                            .filter { it.isDescendantOf(block.contextName) }
                            .sortedWith(compareBy { it.orderKey.lowercase(Locale.ROOT) }),
                    entity.name))
        } else if (block is TrademarkSection2) {
            block.buildSections(TrademarkSection2.TrademarkSectionData(CoreUtils.getString(R.string.detail_block_list_trademarks),
                    entity.trademarks, entity.name) { it.withExhibitorIds(entityId) })
        } else if (block is EventDatesSection) {
            block.buildSections(EventDatesSection.EventDatesSectionData(CoreUtils.getString(R.string.detail_block_list_eventdates),
                    entity.eventDates ?: emptyList(), entity.name, eventDatesListEntityTypeFilter = { it.setExhibitorIds(entityId) }))
        } else if (block is NewsSectionBuilder) {
            block.buildSections(NewsSectionBuilder.Data(CoreUtils.getString(R.string.detail_block_list_news),
                    entity.newsItems ?: emptyList(), entity.name) { it.withOrganizations(entityId) })
        } else if (block is LinksBlock) {
            block.buildSections(LinksBlock.Data(CoreUtils.getString(R.string.detail_block_list_links),
                    entity.links ?: emptyList(), entity.name, LinksPageBuilder.EntityType.ORGANIZATION, entityId))
        } else if (block is GallerySection || block is OrganizationSection) {
            // An exhibitor keeps no pictures beyond its logo and no related organizations.
            emptyList()
        } else if (block is TicketSection) {
            // The notes are written to this exhibitor's user content record.
            val userContent = getUserContent() ?: return null
            // Each edit of the notes is written inside a userContentRealm transaction on the same
            // userContent object that supplied the initial text.
            block.buildSections(TicketSection.TicketSectionData(entityId, userContent.notes, analyticsPrefix) { notes ->
                userContentRealm.executeTransaction { userContent.notes = notes }
            })
        } else {
            null
        }
    }

    /**
     * The share item is prepared before the user content check, so it is set up even when
     * getUserContent() returns null.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        prepareShareMenuItem(menu)
        // The edit, note, planner, calendar and contact items need user content.
        val userContent = getUserContent() ?: return
        prepareEditMenuItems(menu, userContent)
        prepareNoteMenuItem(menu, userContent)
        prepareCalendarAndShareMenuItems(menu, userContent)
        prepareCalendarMenuItem(menu, userContent)
        prepareContactMenuItem(menu, userContent)
    }

    /** The device contact: the exhibitor as the company, with its postal address and logo. */
    override fun getContactData() = ContactInfo().apply {
        name = entity.name
        company = entity.name
        // Uses the same blank-skipping, newline-joined format as the contact card's address.
        postal = listOfNotNull(entity.street, listOfNotNull(entity.postCode, entity.city).joinToString(" "), entity.country)
                .filter { it.isNotBlank() }.joinToString("\n")
        photo = entity.logoUrl
        phone = entity.phone
        // The device contact has no fax field, so the fax number is stored as the secondary phone.
        secondaryPhone = entity.fax
        email = entity.email
        website = entity.web
    }

    /** A calendar entry named after the exhibitor, at its stands. */
    override fun getCalendarEventData() = CalendarEventInfo(entity.name, entity.standBindings ?: emptyList())

    /**
     * The check compares by reference (!==), so an equal but distinct Exhibitor object carried by
     * the event does not trigger sharing.
     */
    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // Every open detail page gets the event: only the one showing this exhibitor shares.
        if (event.target !== entity) return
        ShareContent().apply {
            // "#exhibitorname" is replaced in both the subject and the text; "#appurl" is replaced
            // in the text only.
            subject = CoreUtils.getString(R.string.share_subject_exhibitor).replace("#exhibitorname", entity.name)
            text = CoreUtils.getString(R.string.share_text_exhibitor).replace("#exhibitorname", entity.name)
                    .replace("#appurl", CoreUtils.getString(R.string.app_url))
        }.share()
        // The label uses entity.id, not entityId.
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SOCIALMEDIA_CHANNEL_LIST,
                "exhibitorDetails_optionButtonSocialMedia", "exhibitor_" + entity.id)
    }

    override fun onCreate() {
        super.onCreate()
        // The exhibitor's name becomes the title only when no section is active.
        if (!hasActiveSection()) {
            // Runs after super.onCreate(), which is where hasActiveSection() is checked.
            title = entity.name
        }
    }
}
