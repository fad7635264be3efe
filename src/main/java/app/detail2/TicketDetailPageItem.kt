/*
 * Shows one ticket by id. The factory calls setTicketId before the page runs. loadEntity then
 * finds that ticket in defaultRealm and assigns entity, which createSectionsForBlock passes to
 * TicketSectionBuilder blocks and onCreate uses as the title.
 */
package app.detail2

import app.detail.DetailPageStickyHeaderConfig
import app.sections.SectionBlock
import app.sections.TicketSectionBuilder
import app.ticket.Ticket
import app.ticket.TicketSession
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import sections.Section
import javax.inject.Inject

class TicketDetailPageItem @Inject constructor() : DetailPageItem<Ticket>() {

    /**
     * lateinit, so reading it before setTicketId throws.
     */
    override lateinit var entityId: String

    /**
     * Computed on first access and then kept, so entityId must be set before that; the JvmName
     * keeps this property's getter from clashing with the getRegistrationKey override.
     */
    @get:JvmName("lazyRegistrationKey") private val registrationKey by lazy { AnalyticsTracker.ScreenPath.TICKET_DETAILS.toString() + entityId }

    override fun getRegistrationKey() = registrationKey

    override fun getEntityClass(): Class<Ticket> = Ticket::class.java

    // A ticket's key field is "id" (Ticket has no realmId, which DetailPageItem's query names).
    override fun loadEntity(): Boolean =
        defaultRealm.where(Ticket::class.java).equalTo("id", entityId).findFirst()?.also { entity = it } != null

    fun setTicketId(ticketId: String) {
        entityId = ticketId
    }

    override fun getContentLayoutId(): Int =
        R.drawable.ticket_detail_content

    override val analyticsPrefix: String = "ticket"

    override fun getTitleRes(): Int =
        R.drawable.ticket_detail_title

    /**
     * Read once from the configuration when the item is created.
     */
    private val sectionBlocks: Array<SectionBlock> = AppConfig.getInstance().defaultOrderTicketDetail

    override fun getSectionBlocks(): Array<SectionBlock> = sectionBlocks

    /**
     * null means no sticky header for this page.
     */
    override fun getDefaultSection(): DetailPageStickyHeaderConfig? = null

    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        return when (sectionBlock) {
            is TicketSectionBuilder -> sectionBlock.buildSections(TicketSectionBuilder.Data(entity))
            else -> null
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The ticket's name is used as the title only when no section is active.
        if (!hasActiveSection()) {
            title = entity.name
        }
    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        // Closed after the parent's cleanup, ending the session created at construction.
        ticketSession.close()
    }

    /**
     * Built during construction from defaultRealm; property initializers run in declaration order,
     * so it exists before any lifecycle call.
     */
    private val ticketSession = TicketSession.builder().setRealm(defaultRealm).build()

    companion object {
    }
}
