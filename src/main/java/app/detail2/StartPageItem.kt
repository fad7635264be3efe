/*
 * Builds the start page from the home section blocks in the app configuration, turning each typed
 * block into sections in createSectionsForBlock, mostly by querying the current activity's Realm.
 * The appointment block is the one asynchronous part. buildAppointmentsSection launches a fetch on
 * this item's coroutine scope, shows a loading or error block meanwhile, and stores the result in
 * appointments and loadState. It then calls recreateBlockSections, which rebuilds the block from
 * that stored state. onResume marks the block as loading again and rebuilds it, and onDestroyPage
 * cancels the scope.
 */
package app.detail2

import android.graphics.Color
import android.util.Log
import app.event.data.EventDate
import logging.createLoggingScope
import app.realm2.RealmUtils
import app.sections.AppointmentSection
import app.sections.BannerSection
import app.sections.CalendarSection
import app.sections.CardListProvider
import app.sections.DefaultSection
import app.sections.EventDatesSection
import app.sections.ItemListSectionBuilder
import app.sections.LoadingBlock
import app.sections.MixedListSection
import app.sections.NewsSectionBuilder
import app.sections.SectionBlock
import app2.App
import app2.R
import ui.sections.AppointmentItem
import news.ItemType
import news.NewsItem
import sections.NewsListFragment
import sections.Section
import app.exhibitor.Exhibitor
import realmext.whereIn
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Sort
import io.realm.kotlin.where
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class StartPageItem @Inject constructor() : CoroutineScope, SectionedPageItem() {

    /**
     * Holds the block index from the last appointment block build, so onResume can rebuild with it.
     */
    private var blockCount: Int = 0
    /**
     * Time stamp of the last fetch start or end, in milliseconds; at 0 the next build always
     * passes the one-second check, which the retry action relies on.
     */
    private var lastFetchTime: Long = 0
    private val scope = createLoggingScope(LOG_TAG)
    /**
     * Delegating to the logging scope makes launch in buildAppointmentsSection run on that scope,
     * and makes cancel() in onDestroyPage stop it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Starts as LOADING so the first build shows the loading block; NOT_AVAILABLE is set only by
     * the retry action, and every state except ERROR shows the loading status.
     */
    private var loadState = LoadState.LOADING
    /**
     * Null until a fetch succeeds and reset to null on failure; a non-null list from an earlier
     * fetch keeps being shown while a new one runs.
     */
    private var appointments: List<AppointmentItem>? = null

    private enum class LoadState {
        NOT_AVAILABLE, LOADING, FINISHED, ERROR
    }

    /**
     * Read once when the item is created; getSectionBlocks returns this same array on every call.
     */
    private val sectionBlocks: Array<SectionBlock> = AppConfig.getInstance().homeSections

    override fun getRegistrationKey() = AnalyticsTracker.ScreenPath.STARTPAGE.toString()

    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        // With no current activity this is null, so every Realm-backed branch below falls back to
        // emptyList() and builds its section with no items instead of being skipped.
        val attachedRealm = currentActivity?.realm
        // The first matching branch wins if a block is of more than one type, and blocks of other
        // types give null. For story items only the first, newest item per category is kept, and
        // then those whose category has no pictureUrl are dropped.
        val sections: List<Section>? = when (sectionBlock) {
            is CalendarSection -> sectionBlock.buildSections(null)
            is CardListProvider -> sectionBlock.buildSections(null)
            is DefaultSection -> sectionBlock.buildSections(null)

            is AppointmentSection -> buildAppointmentsSection(sectionBlock)

            is NewsSectionBuilder -> {
                // Set on every build, before buildSections reads the block.
                sectionBlock.expanded = true
                sectionBlock.buildSections(NewsSectionBuilder.Data(
                    CoreUtils.getString(R.string.section_startpage_news_title), attachedRealm?.where<NewsItem>()?.apply {
                    // When the block has no tags the query is left unfiltered and all news items
                    // appear, newest first; otherwise it is narrowed to items with a category
                    // binding in those tags.
                    sectionBlock
                        .tags
                        ?.also { whereIn(RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"), *it.toTypedArray()) }
                }?.sort("publicationDate", Sort.DESCENDING)?.findAll() ?: emptyList(), contextName = null, newsItemListEntityTypeFilter = {}
                ))
            }

            is EventDatesSection ->
                sectionBlock.buildSections(EventDatesSection.EventDatesSectionData(
                    "Top-Events",
                    attachedRealm?.where<EventDate>()?.apply {
                        // Same category filter as the news query, but on the block's categoryIds,
                        // which are also passed on in the section data; events are sorted by date,
                        // earliest first.
                        sectionBlock
                            .categoryIds
                            ?.also { whereIn(RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"), *it.toTypedArray()) }
                    }?.sort("date", Sort.ASCENDING)?.findAll() ?: emptyList(),
                    contextName = null,
                    sashIconResId = R.drawable.top_event_badge, sashColor = Color.parseColor("#FFCC47"),
                    eventDatesListEntityTypeFilter = {}, categoryIds = sectionBlock.categoryIds
                ))

            is BannerSection -> sectionBlock.buildSections(null)

            is ItemListSectionBuilder -> sectionBlock.buildSections(ItemListSectionBuilder.Data(
                "IAA Stories",
                attachedRealm?.where<NewsItem>()
                    ?.isNotEmpty("media")
                    ?.equalTo("typeName", ItemType.STORY.name)
                    ?.sort("publicationDate", Sort.DESCENDING)
                    ?.findAll()?.distinctBy { it.category?.id }
                    ?.filter { it.category?.pictureUrl != null }
                    ?: emptyList()
            ))

            is MixedListSection -> {
                // Events and exhibitors are grouped by each bound category that is in the
                // interests, so one item can appear under several categories. groupBy keeps
                // categories in first-seen order. Example: interests [A, B], E1 bound to A and B,
                // E2 bound to B gives [(A, [E1]), (B, [E1, E2])]. A missing profile gives an empty
                // interest list.
                val interests = App.component.messenger.loadProfile()?.interests ?: emptyList()
                (attachedRealm?.let { realm ->
                    realm.where<EventDate>()
                        ?.whereIn(RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"), *interests.toTypedArray())
                        ?.sort("date", Sort.ASCENDING, "startTime", Sort.ASCENDING)
                        ?.findAll()
                        ?.flatMap { appointment -> appointment.categoryBindings.mapNotNull { if (it.category.id in interests) it.category to appointment else null } }
                        ?.groupBy({ it.first }, { it.second })
                        ?.toList()
                } to attachedRealm?.let { realm ->
                    realm.where<Exhibitor>()
                        ?.isNotNull("pictureUrl")
                        ?.whereIn(RealmUtils.joinWithDots("categoryBindings", "category", "categoryId"), *interests.toTypedArray())
                        ?.sort(arrayOf("level", "orderKey"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))
                        ?.findAll()
                        ?.flatMap { exhibitor -> exhibitor.categoryBindings.mapNotNull { if (it.category.id in interests) it.category to exhibitor else null } }
                        ?.groupBy({ it.first }, { it.second })
                        ?.toList()
                })
                    .let { events ->
                        sectionBlock.buildSections(MixedListSection.MixedListData(CoreUtils.getString(R.string.section_startpage_interests_title), events.first ?: emptyList(), events.second ?: emptyList()))
                    }
            }

            else -> null
        }
        return sections
    }

    override fun getSectionBlocks(): Array<SectionBlock> = sectionBlocks

    override fun buildFragment() = NewsListFragment()


    /**
     * Starts a throttled background fetch and returns either the appointment list or a
     * loading/error block. When the fetch ends, recreateBlockSections calls back into this
     * method.
     */
    private fun buildAppointmentsSection(block: AppointmentSection): List<Section> {
        // Updated on every build, including the rebuilds started when a fetch ends, so onResume
        // uses the latest index.
        blockCount = block.sectionIndex
        // fetch at most once per second
        if (System.currentTimeMillis() - lastFetchTime > 1000) {
            // Stamped before launching, so builds within the next second do not start a second
            // fetch while this one runs.
            lastFetchTime = System.currentTimeMillis()
            // The fetch resets lastFetchTime when it ends, so the rebuild at its end falls inside
            // the one-second window and does not start another fetch.
            launch {
                // Both paths set loadState and appointments before recreateBlockSections, so the
                // rebuild they trigger reads the new outcome.
                try {
                    val fetchEntities = App.component.logger.fetchEntities()
                    appointments = fetchEntities
                    loadState = LoadState.FINISHED
                    lastFetchTime = System.currentTimeMillis()
                    recreateBlockSections(block.sectionIndex)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "failed loading appointments", e)
                    loadState = LoadState.ERROR
                    appointments = null
                    lastFetchTime = System.currentTimeMillis()
                    recreateBlockSections(block.sectionIndex)
                }
            }
        }
        // A non-null list is shown even when empty. After onResume sets LOADING, a list from an
        // earlier fetch is still shown here rather than the loading block.
        if (appointments != null && loadState != LoadState.ERROR) {
            return block.buildSections(
                AppointmentSection.Data(CoreUtils.getString(R.string.page_appointments_title), appointments ?: emptyList<AppointmentItem>()))
        }
        // Reached with no list or after an error; ERROR maps to the error status, and LOADING,
        // NOT_AVAILABLE and FINISHED all map to the loading status.
        return LoadingBlock().buildSections(LoadingBlock.Data(
            when (loadState) {
                LoadState.ERROR -> LoadingBlock.LoadingStatus.ERROR
                else            -> LoadingBlock.LoadingStatus.LOADING
            }) {
            // Retry action: leaving ERROR makes the next build show the loading status. With
            // lastFetchTime at 0, the time difference exceeds 1000, so that rebuild launches a new
            // fetch.
            loadState = LoadState.NOT_AVAILABLE
            lastFetchTime = 0
            recreateBlockSections(block.sectionIndex)

        })
    }

    /**
     * Cancelling after the parent's cleanup stops a running appointment fetch launched on this
     * scope.
     */
    override fun onDestroyPage() {
        super.onDestroyPage()
        cancel()
    }

    override fun onResume() {
        super.onResume()
        // Unless consumePendingFlagFor() returns true, the appointment block is rebuilt with the
        // last known block index.
        if (!consumePendingFlag()) {
            // lastFetchTime is not reset here, so the rebuild starts a new fetch only if more than
            // a second has passed since the last stamp.
            loadState = LoadState.LOADING
            recreateBlockSections(blockCount)
        }
    }

    companion object {
        /**
         * Used both as the coroutine scope's name and as the tag of the fetch error log.
         */
        private const val LOG_TAG = "StartPage"
    }
}
