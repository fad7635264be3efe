/*
 * A detail page for one trademark that turns each configured section block into display sections
 * filled from the loaded trademark entity. The trademark id must be set after construction through
 * setTrademarkId, and it feeds the registration key, category data, query filters and notes. A
 * repository over the default and user-content realms supplies the per-entity contact record for
 * notes and is closed when the page is destroyed. The page also reacts to share events aimed at
 * its own entity, and it prepares share, edit and note menu items.
 */
package app.detail2

import app.content.url
import android.view.Menu
import android.view.View
import app.badge.Category
import app.badge.CategoryType
import app.contacts.TextFormatter
import app.detail.DetailPageStickyHeaderConfig
import app.linkspage.LinksPageBuilder
import app.match.event.TargetHolder
import app.sections.CategorySection
import app.sections.DescriptionSection
import app.sections.GallerySection
import app.sections.LinksBlock
import app.sections.OrganizationSection
import app.sections.ProductsBlock
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app.sections.TrademarkSection2
import app.trademark.Trademark
import app.trademark.TrademarkQueryBuilder
import app.util.findLeafCategories
import app2.R
import app2.ShareContent
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import sections.Section
import ui.sections.DetailHeaderItem

class TrademarkDetailPage @Inject constructor()
    : DetailPageItem<Trademark>() {

    override lateinit var entityId: String

    /**
     * Lazy because entityId is lateinit and only assigned after construction, so the key must not
     * be computed earlier.
     */
    private val titleProvider by lazy { AnalyticsTracker.ScreenPath.TRADEMARK_DETAILS.toString() + entityId }

    private val trackingKey = "trademark"

    override fun getContentLayoutId() = layoutRes
    private val layoutRes = R.drawable.trademark_content_layout
    private val titleRes = R.drawable.trademark_title

    override fun getEntityClass() = Trademark::class.java

    /**
     * Opened at construction and closed in onDestroyPage, so any query through it is only valid
     * while the page is alive.
     */
    private val entityRepository = TrademarkQueryBuilder.builder()
        .setRealm(defaultRealm)
        .withUserContentRealm(userContentRealm)
        .build()

    override fun getDefaultSection() = DetailPageStickyHeaderConfig(
            entity.logoUrl,
            null,
            null,
            entity.name,
            TextFormatter.formatTrademarkExhibitors(entity)
    )

    override val analyticsPrefix = trackingKey

    /**
     * The block order and selection come from app configuration, not from this page.
     */
    private val defaultBlocks: Array<SectionBlock> = AppConfig.getInstance().trademarkSections

    protected override fun getRegistrationKey(): String {
        return titleProvider
    }

    /**
     * Picks the data type by the block's runtime type; blocks of any unlisted type return null.
     */
    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        // Looked up on every call, for every block type, though only the ticket section reads it.
        val contactRecord = entityRepository.contactRecordFor(entity)

        return if (sectionBlock is TitleHeaderSection) {
            // The header click toggles the favorite state of this page's entity.
            sectionBlock.buildSections(TitleHeaderSection.TitleHeaderData(
                entity.name, null, entity.logoUrl, DetailHeaderItem.HeaderStyle.DEFAULT, View.OnClickListener { toggleFavorite() }
            ))
        } else if (sectionBlock is DescriptionSection) {
            sectionBlock.buildSections(
                DescriptionSection.ExhibitorDescriptionWrapper(
                    entity.getDescription(),
                    entity.descriptionTitle(),
                    CoreUtils.getString(R.string.detail_block_description),
                    entity.name,
                    null
                )
            )
        } else if (sectionBlock is GallerySection) {
            // Only media whose mime type starts with "image" are kept: "image/png" passes, while
            // "video/mp4" or a null mime type is dropped.
            sectionBlock.buildSections(GallerySection.Data(
                CoreUtils.getString(R.string.detail_block_gallery),
                entity.media
                    .filter { it.mimeType?.startsWith("image") == true }
                    .map { GalleryImage(it.id, null, it.url) }
                    .toList(),
                entity.name
            ))
        } else if (sectionBlock is CategorySection) {
            // Leaf categories fall back to an empty list when there is no current activity or
            // topic realm.
            sectionBlock.buildSections(CategorySection.Data(
                entityId,
                (currentActivity?.topicRealm?.findLeafCategories(CategoryType.TRADEMARK) ?: emptyList()),
                CategoryType.TRADEMARK,
                // enabled, visible categories below the block's context, ordered by order key
                entity.categoryBindings
                    .filter { it.enabled }
                    .map { it.category }
                    .filterNot { it.hidden }
                    .filter { it.isDescendantOf(sectionBlock.contextName) }
                    .sortedWith(OrderKeyComparator()),
                entity.name
            ))
        } else if (sectionBlock is OrganizationSection) {
            sectionBlock.buildSections(OrganizationSection.Data(
                    CoreUtils.getString(R.string.detail_block_list_exhibitors),
                    entity.exhibitors,
                    entity.name
            ) {
                // Narrows the exhibitor list query to exhibitors linked to this trademark.
                it.withTrademarkIds(entityId)
            })
        } else if (sectionBlock is ProductsBlock) {
            sectionBlock.buildSections(ProductsBlock.Data(
                    CoreUtils.getString(R.string.detail_block_list_products),
                    entity.products,
                    entity.name
            ) {
                // Narrows the product list query to products of this trademark.
                it.withTrademarkIds(entityId)
            })
        } else if (sectionBlock is LinksBlock) {
            sectionBlock.buildSections(LinksBlock.Data(
                    CoreUtils.getString(R.string.detail_block_list_links),
                    entity.links,
                    entity.name,
                    LinksPageBuilder.EntityType.TRADEMARK,
                    entityId
            ))
        } else if (sectionBlock is TicketSection) {
            // The callback stores an edited note together with the time of the change.
            sectionBlock.buildSections(TicketSection.TicketSectionData(
                    entityId,
                    contactRecord.notes,
                    analyticsPrefix
            ) { note ->
                userContentRealm.executeTransaction {
                    // Both fields are written in one user-content transaction, so the note and its
                    // timestamp change together.
                    contactRecord.noteTimestamp = Date().time
                    contactRecord.notes = note
                }
            })
        } else if (sectionBlock is TrademarkSection2) {
            // The other trademarks of the trademark's exhibitors, as the product page lists its
            // exhibitors' other products.
            sectionBlock.buildSections(TrademarkSection2.TrademarkSectionData(
                    CoreUtils.getString(R.string.detail_block_list_trademarks),
                    entity.exhibitors.flatMap { exhibitor -> exhibitor.trademarks }.filter { it.id != entityId },
                    entity.name
            ) {
                // The spread passes each exhibitor id as a separate vararg: exhibitors A and B
                // give withExhibitorIds("A", "B").
                it.withExhibitorIds(*entity.exhibitors.map { exhibitor -> exhibitor.id }.toTypedArray())
            })
        } else {
            null
        }
    }

    public override fun getSectionBlocks() = defaultBlocks

    /**
     * The share item is always prepared; the edit and note items only when user content exists for
     * this entity.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        prepareShareMenuItem(menu)
        val userContent = getUserContent() ?: return

        prepareEditMenuItems(menu, userContent)
        prepareNoteMenuItem(menu, userContent)
    }

    fun setTrademarkId(trademarkId: String) {
        entityId = trademarkId
    }

    override fun getTitleRes(): Int {
        return titleRes
    }

    /**
     * The entity name becomes the title only when no section is active.
     */
    override fun onCreate() {
        super.onCreate()
        if (!hasActiveSection()) {
            title = entity.name
        }
    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        // Runs after the superclass teardown, releasing the repository opened at construction.
        entityRepository.close()
    }

    @SuppressWarnings("unused")
    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // Compares by reference, so only events carrying this page's own entity instance are
        // handled.
        if (event.target !== this.entity) {
            return
        }

        // The entity name is substituted for each "#trademarkname" placeholder in the subject and
        // body strings.
        val subject = CoreUtils.getString(R.string.recommend_default_subject_trademark).replace("#trademarkname", entity.name)
        val text = CoreUtils.getString(R.string.recommend_default_text_trademark).replace("#trademarkname", entity.name)

        val content = ShareContent()
        content.setSubject(subject)
        content.setText(text)
        content.share()

        // Records the share under the social media channel event, labelled with the trademark
        // name.
        AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.SOCIALMEDIA_CHANNEL_LIST,
                "trademarkDetails_optionButtonSocialMedia ",
                "trademark_" + entity.name)
    }

    /**
     * Orders categories by their order key, ignoring case: "b" and "A" lower to "b" and "a", so
     * "A" sorts first.
     */
    class OrderKeyComparator : Comparator<Category> {
        override fun compare(o1: Category, o2: Category): Int {
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
            val key1 = o1.orderKey.lowercase(Locale.ROOT)
            val key2 = o2.orderKey.lowercase(Locale.ROOT)
            return compareValues(key1, key2)
        }
    }

    companion object
}
