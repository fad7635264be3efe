/*
 * Builds the detail page for one product. The id given to setProductId is kept in entityId and
 * feeds the lazily built analytics path, while entity, the realms and the page lifecycle come from
 * the base class. For each configured section block, createSectionsForBlock matches the block's
 * concrete type and fills it with data from the loaded product; it returns null for block types it
 * does not handle. The repository is built at construction from the default and user-content
 * realms, supplies the user's contact record used for notes, and is closed in onDestroyPage. Share
 * clicks arrive over the event bus and are acted on only when they target this page's product.
 */
package app.detail2

import app.content.url
import android.view.Menu
import android.view.View
import app.badge.CategoryType
import app.detail.DetailPageStickyHeaderConfig
import app.match.event.TargetHolder
import app.product.Product
import app.product.ProductQueryBuilder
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
import app.linkspage.LinksPageBuilder
import org.greenrobot.eventbus.Subscribe
import sections.Section

open class ProductDetailPage @Inject constructor() : DetailPageItem<Product>() {

    /**
     * Must be set through setProductId before anything reads it (analytics path, sections, share),
     * otherwise the lateinit access throws.
     */
    override lateinit var entityId: String

    override fun getContentLayoutId() = R.drawable.product_icon
    override fun getTitleRes() = R.drawable.product_title
    override val analyticsPrefix = "product"

    /**
     * Computed on first access only, so entityId must already be set; changing entityId later does
     * not update it. The id is appended directly after the screen path string with no separator.
     */
    private val analyticsPath by lazy { AnalyticsTracker.ScreenPath.PRODUCT_DETAILS.toString() + entityId }

    override fun getRegistrationKey() = analyticsPath

    override fun getEntityClass() = Product::class.java

    /**
     * Read once from the app-wide config when the page is constructed; getSectionBlocks hands back
     * this same array on every call.
     */
    private val defaultSectionBlocks: Array<SectionBlock> = AppConfig.getInstance().productSections

    /**
     * Opened at construction over defaultRealm and userContentRealm and held for the page's
     * lifetime until onDestroyPage closes it.
     */
    private val repository: ProductQueryBuilder = ProductQueryBuilder.builder()
            .setRealm(defaultRealm)
            .withUserContentRealm(userContentRealm)
            .build()

    override fun getSectionBlocks() = defaultSectionBlocks

    override fun getDefaultSection(): DetailPageStickyHeaderConfig =
            DetailPageStickyHeaderConfig(entity.imageUrl, entity.bannerUrl,
                    title = entity.name,
                    logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)

    fun setProductId(productId: String) {
        entityId = productId
    }

    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // Identity check: only events carrying this exact product instance are handled, so share
        // events meant for other pages on the bus are ignored, as is an equal but distinct
        // instance.
        if (event.target !== entity) return

        // The "#productname" placeholder is replaced with the product name in both the subject and
        // the body text.
        val subject = CoreUtils.getString(R.string.share_subject_product)
                .replace("#productname", entity.name)
        val content = CoreUtils.getString(R.string.share_text_product)
                .replace("#productname", entity.name)
        ShareContent().apply {
            setSubject(subject)
            setText(content)
        }.share()

        AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.SOCIALMEDIA_CHANNEL_LIST,
                "productDetails_optionButtonSocialMedia ",
                "product_${entity.name}")
    }

    override fun createSectionsForBlock(block: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        // Looked up on every call, before the type match, even though only the TicketSection
        // branch uses it.
        val userContent = repository.contactRecordFor(entity)
        return when (block) {
            is TitleHeaderSection -> {
                // Tapping the title header toggles the product's favorite state.
                block.buildSections(TitleHeaderSection.TitleHeaderData(entity.name,
                        iconUrl = entity.imageUrl,
                        onClickListener = View.OnClickListener { toggleFavorite() }))
            }
            is DescriptionSection -> {
                block.buildSections(DescriptionSection.ExhibitorDescriptionWrapper(entity.description, entity.longDescription,
                        CoreUtils.getString(R.string.detail_block_description), entity.name))
            }
            is GallerySection -> {
                // Keeps only media whose mimeType starts with "image": "image/png" passes,
                // "video/mp4" is dropped, and a null mimeType is dropped because null == true is
                // false.
                block.buildSections(GallerySection.Data(CoreUtils.getString(R.string.detail_block_gallery),
                        entity.media
                                .filter { it.mimeType?.startsWith("image") == true }
                                .map { GalleryImage(it.id, null, it.url) },
                        entity.name))
            }
            is ProductsBlock -> {
                // Collects the products of all of this product's exhibitors and removes the
                // current one by id; a product shared by two exhibitors appears twice because
                // nothing removes duplicates. The filter lambda narrows the full list query to
                // those exhibitors' ids.
                block.buildSections(ProductsBlock.Data(CoreUtils.getString(R.string.detail_block_list_products_product),
                        entity.exhibitors
                                .flatMap { exhibitor -> exhibitor.products }
                                .filter { it.id != entityId },
                        entity.name,
                        productsListEntityTypeFilter = { queryBuilder ->
                            queryBuilder.withExhibitorIds(*entity.exhibitors.map { it.id }.toTypedArray())
                        }))
            }
            is CategorySection -> {
                // Falls back to an empty list when there is no current activity or it has no topic
                // realm.
                val rootCategories = currentActivity?.topicRealm?.let {
                    it.findLeafCategories(CategoryType.PRODUCT)
                } ?: listOf()

                // Categories shown are those from enabled bindings that are not hidden (a null
                // hidden also drops out), lie under block.contextName, and are sorted
                // case-insensitively by orderKey, so "b", "A" becomes "A", "b".
                block.buildSections(CategorySection.Data(
                        this@ProductDetailPage.entityId,
                        rootCategories,
                        CategoryType.PRODUCT,
                        entity.categoryBindings.filter { it.enabled }.map { it.category }
                                .filter { it.hidden == false }
                                .filter { it.isDescendantOf(block.contextName) }
                                .sortedWith(compareBy { it.orderKey.lowercase(Locale.ROOT) }),
                        entity.name
                ))
            }
            is OrganizationSection -> {
                // The query filter restricts the full organizations list to those linked to this
                // product's id.
                block.buildSections(OrganizationSection.Data(
                        CoreUtils.getString(R.string.detail_block_list_exhibitors),
                        entity.exhibitors,
                        entity.name,
                        organizationsListEntityTypeFilter = { queryBuilder -> queryBuilder.withProductIds(entityId) }
                ))
            }
            is TrademarkSection2 -> {
                block.buildSections(TrademarkSection2.TrademarkSectionData(
                        CoreUtils.getString(R.string.detail_block_list_trademarks),
                        entity.trademarks,
                        entity.name,
                        trademarksListEntityTypeFilter = { queryBuilder -> queryBuilder.withProductIds(entityId) }
                ))
            }
            is LinksBlock -> {
                block.buildSections(LinksBlock.Data(
                        CoreUtils.getString(R.string.detail_block_list_links),
                        entity.links,
                        entity.name,
                        LinksPageBuilder.EntityType.PRODUCT,
                        entityId
                ))
            }
            is TicketSection -> {
                // Notes start from the contact record fetched above, and edits are written back to
                // that same record.
                block.buildSections(TicketSection.TicketSectionData(
                        entityId = entityId,
                        notes = userContent.notes,
                        trackingName = analyticsPrefix,
                        onNotesChanged = { newNote ->
                            userContentRealm.executeTransaction {
                                userContent.setNoteTimestamp(Date().time)
                                userContent.setNotes(newNote)
                            }
                        }
                ))
            }
            else -> null
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        prepareShareMenuItem(menu)

        // Without user content the share item is still prepared, but the edit and note items are
        // left untouched.
        val uc = getUserContent() ?: return

        prepareEditMenuItems(menu, uc)
        prepareNoteMenuItem(menu, uc)
    }

    override fun onCreate() {
        super.onCreate()
        // the sticky header already shows the name, otherwise it goes into the title
        if (!hasActiveSection()) {
            title = entity.name
        }
    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        // Closed after the base class teardown; the repository must not be used once the page is
        // destroyed.
        repository.close()
    }

    companion object
}
