/*
 * Shows one news item as a detail page made of scrollable sections. The list of section blocks
 * comes from AppConfig. For each block, createSectionsForBlock picks a data object by the block's
 * type and fills it from the inherited entity, and the Ticket block also gets the item's
 * user-content record from NewsItemRepository. Because entityId is lateinit, setNewsItemId must
 * run before the registration key, the blocks or the analytics path read it. The repository stays
 * open from construction until onDestroyPage. Share clicks arrive as EventBus events and are
 * matched to this page by the identity of the entity.
 */
package app.detail2

import app.content.url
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
import app2.App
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
import ui.sections.DetailHeaderItem

/**
 * NewsDetailFragment displays news with multiple scrollable
 * sections (Title, Text, Gallery, Links)
 */
class NewsDetailFragment @Inject constructor() : DetailPageItem<NewsItem>() {
    // the primary key of the news for data query
    override lateinit var entityId: String

    /**
     * The value is built on the first read and then cached, so the registration key keeps whatever
     * entityId held at that moment. It is the NEWS_DETAILS path followed directly by the id, with
     * no separator.
     */
    private val entityIdLazy = lazy {
        AnalyticsTracker.ScreenPath.NEWS_DETAILS.toString() + entityId
    }

    override fun getContentLayoutId() = R.drawable.news_detail_content

    override fun getTitleRes() = R.drawable.news_detail_title

    /**
     * The same prefix is also passed to the Ticket section as its tracking name.
     */
    override val analyticsPrefix = "news"

    private val entityClass = NewsItem::class.java

    /**
     * The repository is created during construction from the two inherited realms. Here it is used
     * only to fetch the user-content record in createSectionsForBlock, and it is closed in
     * onDestroyPage.
     */
    private val dataLoader: NewsItemRepository = NewsItemRepository.builder()
            .setRealm(defaultRealm)
            .setMetaRealm(userContentRealm)
            .build()

    override fun getSectionBlocks(): Array<SectionBlock> = sections2

    override fun getEntityClass(): Class<NewsItem> = entityClass

    override fun getRegistrationKey(): String = entityIdLazy.value

    /**
     * The block list is read from AppConfig once, when the fragment is constructed. Changes to the
     * config after that do not reach an existing page.
     */
    private val sections2: Array<SectionBlock> = AppConfig.getInstance().newsSections

    /**
     * The image URL and guid are passed by position, the subtitle is built from the item's source,
     * and LogoMode.NONE keeps the header free of a logo.
     */
    override fun getDefaultSection() = DetailPageStickyHeaderConfig(
            entity.imageUrl,
            entity.guid,
            title = entity.title,
            subtitle = TextFormatter.formatNewsSource(entity),
            logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)

    /**
     * The user-content record is looked up on every call, before the type is checked, even though
     * only TicketSection uses it. The gallery keeps only media whose MIME type starts with
     * "image", in reversed order. The categories must be enabled, not hidden and under the block's
     * contextName, and they are sorted by OrderKeyComparator. A block of any type not listed
     * returns null and adds no sections.
     */
    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {

        val userContent = dataLoader.contactRecordFor(entity)

        return when (sectionBlock) {
            // show the title
            is TitleHeaderSection -> {
                // For Twitter sources the title is left out, while the image still spans the full
                // width. A click on the header calls onMoreClick.
                sectionBlock.buildSections(with(entity) {
                    TitleHeaderSection.TitleHeaderData(
                            //  Twitter is not website but the ressource
                            title = if (source.type != NewsSource.Type2.TWITTER) title else null,
                            iconUrl = imageUrl,
                            iconMode = DetailHeaderItem.HeaderStyle.FULL_WIDTH,
                            onClickListener = View.OnClickListener { onMoreClick() })
                })
            }
            is DescriptionSection -> {
                // use the date if it has text and the config allows it,
                // otherwise the default header
                val date = DateTextFormatter.formatDate(entity.publishedDate)
                                .takeIf { StringUtils.isNotBlank(it) }
                                ?.takeIf { AppConfig.getInstance().showHome } ?: CoreUtils.getString(R.string.news_default_header)

                // The section title is the formatted publish date only when that date is not blank
                // and showHome is true. A blank date, or showHome set to false, falls back to
                // news_default_header. For Twitter the description text is the title, and for any
                // other source it is the summary.
                sectionBlock.buildSections(with(entity) {
                    DescriptionSection.ExhibitorDescriptionWrapper(
                            descriptionText = if (source.type == NewsSource.Type2.TWITTER) title else summary,
                            descriptionTitle = subtitle,
                            sectionTitle = date,
                            contextName = title,
                            webRepresentationUrl = link)
                })
            }
            is GallerySection ->
                sectionBlock.buildSections(GallerySection.Data(
                        sectionTitle = CoreUtils.getString(R.string.detail_block_gallery),
                        images = entity.media
                                .filter { it.mimeType?.startsWith("image") == true }
                                .map { GalleryImage(it.getId(), null, it.url) }
                                .asReversed(),
                        contextName = entity.title))

            is CategorySection -> sectionBlock.buildSections(CategorySection.Data(entityId,
                    currentActivity?.topicRealm?.findLeafCategories(CategoryType.NEWS) ?: emptyList(),
                    CategoryType.NEWS,
                    entity.categoryBindings
                            .filter { it.enabled }
                            .map { it.category }
                            .filterNot { it.hidden }
                            .filter { it.isDescendantOf(sectionBlock.contextName) }
                            .sortedWith(OrderKeyComparator()),
                    entity.title
            ))
            is OrganizationSection -> sectionBlock.buildSections(OrganizationSection.Data(
                    sectionTitle = CoreUtils.getString(R.string.detail_block_list_exhibitors),
                    organizations = listOf(entity.category),
                    contextName = entity.title,
                    organizationsListEntityTypeFilter = { it.withNewsItemIds(entityId) }))

            is PersonSectionFactory -> sectionBlock.buildSections(PersonSectionFactory.Data(
                    personBindings = entity.personBindings,
                    contextName = entity.title,
                    personsListEntityTypeFilter = { it.withNewsItemIds(entityId) }))

            is LinksBlock -> sectionBlock.buildSections(LinksBlock.Data(
                    sectionTitle = CoreUtils.getString(R.string.detail_block_list_links),
                    links = entity.links,
                    contextName = entity.title,
                    entityType = LinksPageBuilder.EntityType.NEWS_ITEM,
                    relatedEntityId = entityId))

            // Show TicketSection
            is TicketSection ->
                sectionBlock.buildSections(TicketSection.TicketSectionData(
                        entityId = entityId,
                        notes = userContent.notes,
                        trackingName = this@NewsDetailFragment.analyticsPrefix,
                        onNotesChanged = { note ->
                            userContentRealm.executeTransaction { realm ->
                                userContent.setNoteTimestamp(Date().time)
                                // The timestamp (the current time in milliseconds) and the note
                                // are written in one userContentRealm transaction, so both are
                                // committed together.
                                userContent.setNotes(note)
                            }
                        }
                ))
            else -> null
        }
    }

    /**
     * Opens the news item's link in the web view page, the "more" behind the title header. A news
     * item without a link has nothing more to show.
     */
    private fun onMoreClick() {
        val link = entity.link ?: return
        App.component.getUserStore().webViewPageItem().newUrlBuilder(link).build().showCurrentPage()
    }

    /**
     * Set news item id
     */
    fun setNewsItemId(newsItemId: String) {
        // Call this before the page reads entityId, or the lateinit access throws
        // UninitializedPropertyAccessException.
        entityId = newsItemId
    }

    override fun onCreate() {
        super.onCreate()

        // set the news title as page title
        if (hasActiveSection().not())
            // The news title becomes the page title only when no section is active.
            title = entity.title
    }

    override fun onDestroyPage() {
        // The base cleanup runs first, and the repository is closed after it. dataLoader must not
        // be used after this point.
        super.onDestroyPage()

        // close loader and free resources
        dataLoader.close()
    }

    /**
     * The share item is always prepared. The edit and note items appear only when getUserContent
     * returns a record.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // show "share button"
        prepareShareMenuItem(menu)

        // get the user content of the entity
        val userContent = getUserContent() ?: return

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
         * Both arguments are cast to Category, so any other type throws ClassCastException. The
         * keys are lowercased with Locale.ROOT before comparing, so for example "B" and "a" become
         * "b" and "a", and "a" sorts first.
         */
        override fun compare(o1: T, o2: T): Int {
            // calculate key
            val key1 = (o1 as Category).orderKey.lowercase(Locale.ROOT)

            // calculate key
            val key2 = (o2 as Category).orderKey.lowercase(Locale.ROOT)

            return compareValues(key1, key2)
        }
    }

    /**
     * This has no threadMode, so EventBus delivers it with its default POSTING mode, on the thread
     * that posted the event. The check uses !== (identity), so only the page holding this exact
     * entity object shares it.
     */
    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // verify target, we might have multiple details open at the same time
        if (event.target !== entity) return

        // A missing link or title becomes an empty string, so its placeholder is removed. For
        // example, a subject template "Read #newstitle" with the title "Fair opens" gives "Read
        // Fair opens".
        val newsUrl = entity.link ?: ""
        val appUrl = CoreUtils.getString(R.string.app_url)
        val newsShareTitle = CoreUtils.getString(R.string.share_news_subject).replace("#newstitle", entity.title ?: "")
        val newsShareText = CoreUtils.getString(R.string.share_news_text)
            .replace("#newstitle", entity.title ?: "")
            .replace("#newsurl", newsUrl)
            .replace("#appurl", appUrl)

        // The subject and text are set before share is called.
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
