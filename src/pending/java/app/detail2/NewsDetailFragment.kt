package app.detail2

import android.view.Menu
import android.view.View
import app.badge.Category
import app.badge.CategoryType
import app.contacts.DateTextFormatter
import app.contacts.TextFormatter
import app.detail.DetailPageStickyHeaderConfig
import app.match.event.TargetHolder
import news.NewsItem
import news.NewsItemRepository
import news.NewsSource
import app.sections.CategorySection
import app.sections.DescriptionSection
import app.sections.GallerySection
import app.sections.LinksBlock
import app.sections.OrganizationSection
import app.sections.PersonSectionFactory
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app.text.StringUtils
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
import links.LinkTypes
import org.greenrobot.eventbus.Subscribe
import sections.Section
import ui.sections.DetailHeaderItem

/**
 * NewsDetailFragment displays news with multiple scrollable
 * sections (Title, Text, Gallery, Links)
 */
class NewsDetailFragment @Inject constructor() : DetailPageItem<NewsItem>() {
    // the primary key of the news for data query
    override lateinit var entityId: String

    /**
     * Deferred because entityId is lateinit. It is computed on first use of getRegistrationKey and
     * cached, so later id changes do not alter the key.
     */
    private val entityIdLazy = lazy {
        AnalyticsTracker.ScreenPath.NEWS_DETAILS.toString() + entityId
    }

    override fun getContentLayoutId() = R.drawable.news_detail_content

    override fun getTitleRes() = R.drawable.news_detail_title

    override val analyticsPrefix = "news"

    private val entityClass = NewsItem::class.java

    /**
     * Created with the fragment and closed in onDestroyPage.
     */
    private val dataLoader: NewsItemRepository = NewsItemRepository.builder()
            .defaultRealm(defaultRealm)
            .userContentRealm(userContentRealm)
            .build()

    override fun getSectionBlocks(): Array<SectionBlock<*>> = sections2

    override fun getEntityClass(): Class<NewsItem> = entityClass

    override fun getRegistrationKey(): String = entityIdLazy.value

    private val sections2: Array<SectionBlock<*>> = AppConfig.getInstance().newsSections

    override fun getDefaultSection() = DetailPageStickyHeaderConfig(
            entity.imageUrl,
            entity.guid,
            title = entity.title,
            subtitle = TextFormatter.formatNewsSource(entity),
            logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)

    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {

        // User content is looked up on every block call, including blocks that ignore it.
        val userContent = dataLoader.getUserContent(entity)

        return when (sectionBlock) {
            // show the title
            is TitleHeaderSection -> {
                sectionBlock.buildSections(with(entity) {
                    TitleHeaderSection.TitleHeaderData(
                            //  Twitter is not website but the ressource
                            tag = if (source.type != NewsSource.Type2.TWITTER) title else null,
                            link = imageUrl,
                            style = DetailHeaderItem.HeaderStyle.FULL_WIDTH,
                            onMoreClick = View.OnClickListener { onMoreClick() })
                })
            }
            is DescriptionSection -> {
                // use the date if it has text and the config allows it,
                // otherwise the default header
                val date = DateTextFormatter.formatDate(entity.publishedDate)
                                .takeIf { StringUtils.isNotBlank(it) }
                                ?.takeIf { AppConfig.getInstance().home } ?: CoreUtils.getString(R.string.news_default_header)

                sectionBlock.buildSections(with(entity) {
                    DescriptionSection.ExhibitorDescriptionWrapper(
                            text = if (source.type == NewsSource.Type2.TWITTER) title else summary,
                            header = headline,
                            subHeader = date,
                            link = title,
                            imageUrl = link)
                })
            }
            is GallerySection ->
                sectionBlock.buildSections(GallerySection.Data(
                        title = CoreUtils.getString(R.string.detail_block_gallery),
                        images = entity.media
                                .filter { it.mimeType.startsWith("image") }
                                .map { GalleryImage(it.getId(), null, it.url) }
                                .asReversed(),
                        link = entity.title))

            is CategorySection -> sectionBlock.buildSections(CategorySection.Data(entityId,
                    activity?.topicRealm?.findLeafCategories(CategoryType.NEWS) ?: emptyList(),
                    CategoryType.NEWS,
                    entity.categoryBindings
                            .filter { it.isActive }
                            .map { it.category }
                            .filterNot { it.isHidden }
                            .filter { it.isDescendantOf(sectionBlock.contextName) }
                            .sortedWith(OrderKeyComparator()),
                    entity.title
            ))
            is OrganizationSection -> sectionBlock.buildSections(OrganizationSection.Data(
                    title = CoreUtils.getString(R.string.detail_block_list_exhibitors),
                    organizations = listOf(entity.category),
                    link = entity.title,
                    updateRecordAction = { it.withNewsItemIds(entityId) }))

            is PersonSectionFactory -> sectionBlock.buildSections(PersonSectionFactory.Data(
                    bindings = entity.personBindings,
                    link = entity.title,
                    updateRecordAction = { it.withNewsItemIds(entityId) }))

            is LinksBlock -> sectionBlock.buildSections(LinksBlock.Data(
                    title = CoreUtils.getString(R.string.detail_block_list_links),
                    links = entity.links,
                    link = entity.title,
                    linkType = LinkTypes.LinkType.NEWS_ITEM,
                    targetId = entityId))

            // Show TicketSection
            is TicketSection ->
                sectionBlock.buildSections(TicketSection.TicketSectionData(
                        newsItemId = entityId,
                        dateTimeTicketRedemption = userContent.dateTimeTicketRedemption,
                        analyticsPrefix = this@NewsDetailFragment.analyticsPrefix,
                        onRedeemTicketClicked = { date ->
                            userContentRealm.executeTransaction { realm ->
                                userContent.setTicketRedemptionTimestamp(Date().time)
                                userContent.setDateTimeTicketRedemption(date)
                            }
                        }
                ))
            else -> null
        }
    }

    /**
     * Set news item id
     */
    fun setNewsItemId(newsItemId: String) {
        entityId = newsItemId
    }

    override fun onCreate() {
        super.onCreate()

        // set the news title as page title
        if (hasActiveSection().not())
            // The page title is the news title only when no section is active.
            title = entity.title
    }

    override fun onDestroyPage() {
        super.onDestroyPage()

        // close loader and free resources
        dataLoader.close()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // show "share button"
        prepareShareMenuItem(menu)

        // get the user content of the entity
        val userContent = userContent ?: return

        // show edit menu
        prepareEditMenuItems(menu, userContent)

        // show note button
        prepareNoteMenuItem(menu, userContent)
    }

    /**
     * Sorts categories by their order key, ignoring case
     */
    class OrderKeyComparator<T> : Comparator<T> {
        /**
         * Throws ClassCastException for non-Category items. Locale.ROOT keeps lowercasing
         * independent of the device locale. Example: "A" and "b" become "a" and "b", so "A" sorts
         * first.
         */
        override fun compare(o1: T, o2: T): Int {
            // calculate key
            val key1 = (o1 as Category).orderKey.toLowerCase(Locale.ROOT)

            // calculate key
            val key2 = (o2 as Category).orderKey.toLowerCase(Locale.ROOT)

            return compareValues(key1, key2)
        }
    }

    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // verify target, we might have multiple details open at the same time
        if (event.target !== entity) return

        // A missing link becomes an empty string in the share text.
        val newsUrl = entity.link ?: ""
        val appUrl = CoreUtils.getString(R.string.app_url)
        // String.replace substitutes every occurrence of each placeholder.
        val newsShareTitle = CoreUtils.getString(R.string.share_news_subject).replace("#newstitle", entity.title)
        val newsShareText = CoreUtils.getString(R.string.share_news_text)
            .replace("#newstitle", entity.title)
            .replace("#newsurl", newsUrl)
            .replace("#appurl", appUrl)

        val shareContent = ShareContent()
        shareContent.setSubject(newsShareTitle)
        shareContent.setText(newsShareText)
        shareContent.share()

        // log the sharing
        AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.SOCIALMEDIA_CHANNEL_LIST,
                "newsDetails_optionButtonSocialMedia ",
                "news_" + entity.title)
    }

    companion object
}
