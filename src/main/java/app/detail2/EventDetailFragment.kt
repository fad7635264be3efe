/*
 * Builds the detail page for one event by turning each configured section block into a list of
 * sections filled from the loaded event entity. The event id is set through setEventId and read
 * through realmIdField by the registration key, the section filters and the ticket notes. A
 * repository built when the page is constructed supplies the event's contact record and is closed
 * when the page is destroyed. createSectionsForBlock dispatches on the block's type, and the info,
 * location and date cases are handled by createSectionItems and formatDateRange.
 */
package app.detail2

import android.view.View
import app.badge.Category
import app.badge.CategoryRef
import app.badge.CategoryType
import app.contacts.DateTextFormatter
import app.detail.DetailPageStickyHeaderConfig
import app.event.data.Event
import app.event.data.EventRepository
import app.linkspage.LinksPageBuilder
import app.sections.CategorySection
import app.sections.DescriptionSection
import app.sections.EventDatesSection
import app.sections.InfoSection
import app.sections.LinksBlock
import app.sections.PersonSectionFactory
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app.util.createClickListener
import app.util.findLeafCategories
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.Section
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class EventDetailFragment @Inject constructor(
) : DetailPageItem<Event>() {

    /**
     * Stays unset until setEventId runs. Reading realmIdField before then throws, because it reads
     * this lateinit property.
     */
    override lateinit var entityId: String

    /**
     * Kept lazy so that entityId is read only when getRegistrationKey first asks for the key.
     * Building the string eagerly at construction would read entityId before setEventId could
     * assign it.
     */
    private val detailsKeyLazy = lazy {
        AnalyticsTracker.ScreenPath.EVENT_DETAILS.toString() + realmIdField
    }

    override val analyticsPrefix: String
        get() = "event"

    override fun getContentLayoutId(): Int {
        return R.drawable.ic_event
    }

    override fun getTitleRes(): Int =
        R.drawable.header_event

    override fun getEntityClass(): Class<Event> {
        return Event::class.java
    }

    override val realmIdField: String
        get() = entityId

    /**
     * Built once per page instance from the default and user-content realms. onDestroyPage closes
     * it.
     */
    private val presenter = EventRepository.builder()
        .setRealm(defaultRealm)
        .setMetaRealm(userContentRealm)
        .build()

    override fun getDefaultSection(): DetailPageStickyHeaderConfig =
        DetailPageStickyHeaderConfig(
            logoUrl = entity.imageUrl,
            backgroundUrl = entity.backgroundUrl,
            title = entity.title
        )

    override fun getRegistrationKey(): String = detailsKeyLazy.value

    /**
     * Returns null for any block type not matched below, including info types that
     * createSectionItems does not handle. The contact record is fetched before the type is
     * checked, so it is looked up for every block, although only the ticket case uses it.
     */
    override fun createSectionsForBlock(block: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        val contactRecord = presenter.contactRecordFor(entity)

        return when (block) {
            is TitleHeaderSection -> {
                block.buildSections(
                    TitleHeaderSection.TitleHeaderData(
                        title = entity.title,
                        subtitle = null,
                        iconUrl = entity.imageUrl
                    )
                )
            }

            is DescriptionSection -> {
                val sectionTitle = CoreUtils.getString(R.string.DESC_TITLE)
                val contextName = entity.title
                block.buildSections(
                    DescriptionSection.ExhibitorDescriptionWrapper(
                        descriptionText = entity.description,
                        sectionTitle = sectionTitle,
                        contextName = contextName
                    )
                )
            }

            is InfoSection -> {
                createSectionItems(block)
            }

            is PersonSectionFactory -> {
                // A missing tag list becomes an empty list, so the person block is still built
                // with no entries.
                val persons = entity.tags ?: emptyList()
                val contextName = entity.title
                block.buildSections(
                    PersonSectionFactory.Data(
                        personBindings = persons,
                        contextName = contextName,
                        personsListEntityTypeFilter = { builder -> builder.withEventDateIds(realmIdField) }
                    )
                )
            }

            is LinksBlock -> {
                val sectionTitle = CoreUtils.getString(R.string.detail_block_list_links)
                // Null notes fall back to an empty list. The same pattern applies to attendees and
                // to the absence of a topic realm further down.
                val links = entity.notes ?: emptyList()
                val contextName = entity.title
                block.buildSections(
                    LinksBlock.Data(
                        sectionTitle = sectionTitle,
                        links = links,
                        contextName = contextName,
                        entityType = LinksPageBuilder.EntityType.EVENT,
                        relatedEntityId = realmIdField
                    )
                )
            }


            is EventDatesSection -> {
                block.buildSections(
                    EventDatesSection.EventDatesSectionData(
                        sectionTitle = CoreUtils.getString(R.string.detail_block_list_eventdates),
                        eventDates = entity.attendees ?: emptyList(),
                        contextName = entity.title,
                        eventDatesListEntityTypeFilter = { builder ->
                            builder.setEventIds(realmIdField)
                        },
                        categoryIds = block.categoryIds
                    )
                )
            }

            is CategorySection -> {
                // enabled, visible categories below the block's categories, sorted by order key
                fun Iterable<CategoryRef>?.mapToCategories(): List<Category> {
                    // A null receiver gives an empty list through orEmpty, and the later filters
                    // then run on that empty list. For example, refs for Beta (enabled), alpha
                    // (enabled) and Gamma (disabled) give alpha then Beta, provided neither is
                    // hidden and both sit under the context. Gamma is dropped because it is
                    // disabled, and Locale.ROOT keeps the lowercase sort the same on any device
                    // locale.
                    return this
                        ?.filter { it.enabled }
                        ?.map { it.category }.orEmpty()
                        .filterNot { category -> category.hidden }
                        .filter { category ->
                            category.isDescendantOf(block.contextName)
                        }
                        .sortedBy { it.orderKey.lowercase(Locale.ROOT) }
                }

                // If currentActivity or its topicRealm is null, run yields null and the root
                // categories become an empty list.
                block.buildSections(
                    CategorySection.Data(
                        relatedEntityId = realmIdField,
                        rootCategories = currentActivity?.topicRealm.run { this?.findLeafCategories(CategoryType.EVENT) }.orEmpty(),
                        categoryType = CategoryType.EVENT,
                        categories = entity.alarms.mapToCategories(),
                        contextName = entity.title
                    )
                )
            }

            is TicketSection -> {
                // The notes callback captures the contact record fetched at the start of this
                // call.
                block.buildSections(
                    TicketSection.TicketSectionData(
                        entityId = realmIdField,
                        notes = contactRecord.notes,
                        trackingName = analyticsPrefix,
                        onNotesChanged = { notes: String? ->
                            userContentRealm.executeTransaction {
                                // Both fields change inside one user-content realm transaction, as
                                // the realm needs for writes to managed objects. The timestamp is
                                // stored in epoch milliseconds.
                                contactRecord.noteTimestamp = Date().time
                                contactRecord.notes = notes
                            }
                        }
                    )
                )
            }

            else -> null

        }


    }

    /**
     * Read once from the app configuration when the page is constructed, and handed out unchanged
     * on every call.
     */
    private val sectionBlocks: Array<SectionBlock> = AppConfig.getInstance().eventSections
    override fun getSectionBlocks() = sectionBlocks

    override fun onCreate() {
        super.onCreate()
        // The entity title becomes the page title only when no section is active.
        if (!hasActiveSection()) {
            title = entity.title
        }

    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        // Called after the superclass teardown, so the repository stays open until that teardown
        // has finished.
        presenter.close()
    }

    private fun createSectionItems(
        infoSection: InfoSection
    ): List<Section>? {
        // The return null in the else branch leaves the whole method, so only location and date
        // info types ever reach buildSections.
        val data = when (infoSection.type) {
            InfoSection.SectionType.LOCATION -> {

                // Adapts the Kotlin function type produced by createClickListener into a
                // View.OnClickListener call.
                fun invokeClickListener(listener: (view: View) -> Unit, view: View) {
                    listener(view)
                }

                // onClick stays null when the event has no location or the location has no map
                // position, so the row is only clickable when it can be shown on a map.
                InfoSection.Data(
                    title = CoreUtils.getString(R.string.INFO_EVENT_LOCATION),
                    text = entity.location?.name,
                    onClick =
                        entity.location?.takeIf { it.mapPosition != null }
                            ?.let { organizer ->
                                organizer.createClickListener().let { listener -> View.OnClickListener { invokeClickListener(listener, it) } }
                            }

                )
            }


            InfoSection.SectionType.DATE -> {
                val title = CoreUtils.getString(R.string.INFO_EVENT_DATES)
                val description = formatDateRange(entity.startDate, entity.endDate)

                InfoSection.Data(
                    title = title,
                    text = description
                )
            }

            else -> return null
        }
        return infoSection.buildSections(data)
    }



    /**
     * Dates that are both present and different are formatted in the long form. Equal dates, or a
     * missing date on either side, use the full form. For example, a start and end on the same
     * instant compare equal, because Date equality compares milliseconds. The full formatter is
     * then called for both, and it also receives any null.
     */
    private fun formatDateRange(startDate: Date?, endDate: Date?): String {
        val startDateText: String?
        val endDateText: String?

        if (startDate != null && endDate != null && startDate != endDate) {
            startDateText = DateTextFormatter.formatLongLocalDateString(startDate)
            endDateText = DateTextFormatter.formatLongLocalDateString(endDate)
        } else {
            startDateText = DateTextFormatter.formatFullLocalDateString(startDate, false)
            endDateText = DateTextFormatter.formatFullLocalDateString(endDate, false)
        }
        // The two strings fill the from/to resource pattern, with the start text first.
        return CoreUtils.formatPairFromResource(startDateText, endDateText, R.string.detail_block_time_from_to)
    }

    /**
     * This must run before anything reads realmIdField, including the registration key and the
     * section builders.
     */
    fun setEventId(eventId: String) {
        entityId = eventId
    }

}
