package app.detail2

import android.view.Menu
import android.view.View
import app.detail.DetailPageStickyHeaderConfig
import app.exhibitor.Exhibitor
import app.sections.DescriptionSection
import app.sections.ProductsBlock
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import javax.inject.Inject
import sections.Section

/**
 * Detail page of one exhibitor (organization). OrganizationScopedBuilder sets the id right after
 * creating the page.
 */
class ExhibitorDetailPageItem @Inject constructor() : DetailPageItem<Exhibitor>() {

    override lateinit var entityId: String

    /** Lazy, so the lateinit entityId is read only on first use. */
    @get:JvmName("lazyRegistrationKey") private val registrationKey by lazy { AnalyticsTracker.ScreenPath.EXHIBITOR_DETAILS.toString() + entityId }

    override val analyticsPrefix = "exhibitor"

    /** Read once when the page is constructed. */
    private val sectionBlocks: Array<SectionBlock> = AppConfig.getInstance().exhibitorSections

    fun setOrganizationId(organizationId: String) {
        entityId = organizationId
    }

    override fun getContentLayoutId() = R.drawable.ic_exhibitor // the header's logo placeholder (DetailPageFragment.bindHeader)

    override fun getTitleRes() = R.drawable.header_exhibitor // the header's background

    override fun getEntityClass() = Exhibitor::class.java

    override fun getRegistrationKey(): String = registrationKey

    override fun getSectionBlocks() = sectionBlocks

    override fun getDefaultSection() = DetailPageStickyHeaderConfig(
            entity.logoUrl,
            entity.imageUrl,
            null,
            entity.name,
            entity.city
    )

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
                it.withExhibitorIds(entityId)
            })
        } else if (block is TicketSection) {
            // The notes are written to this exhibitor's user content record.
            val userContent = getUserContent() ?: return null
            block.buildSections(TicketSection.TicketSectionData(entityId, userContent.notes, analyticsPrefix) { notes ->
                userContentRealm.executeTransaction { userContent.notes = notes }
            })
        } else {
            null
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        prepareShareMenuItem(menu)
        // The edit and note items need user content.
        val userContent = getUserContent() ?: return
        prepareEditMenuItems(menu, userContent)
        prepareNoteMenuItem(menu, userContent)
    }

    override fun onCreate() {
        super.onCreate()
        // The exhibitor's name becomes the title only when no section is active.
        if (!hasActiveSection()) {
            title = entity.name
        }
    }
}
