/*
 * Lists every favorite whose contact record holds a non-empty note, grouped into one section per
 * content type. loadData reads those contact records from the default realm and groups their
 * content ids by type. The private fillListInfo then turns each group into an async query on the
 * activity's content realm and merges the results for the callback. initialize builds the per-type
 * repositories and binders and close releases them; every item callback dispatches on the item's
 * runtime class to the matching binder. itemCount is set synchronously while the queries are
 * built, but items is set only when the merge completes.
 */
package app.event.di

import android.view.View
import app.settings.SponsorBannerProvider
import app.exhibitor.cells.EventDateItemBinder
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.MatchItemBinder
import app.exhibitor.cells.NewsItemBinder
import app.exhibitor.cells.ProductCell
import app.exhibitor.cells.ProductItemBinder
import app.realm2.UserContentType
import app.text.StringUtils
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.list.MergedRealmList
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import io.realm.Realm
import io.realm.RealmResults
import io.realm.RealmModel
import javax.inject.Inject
import loader.DataLoader
import loader.ListInfo
import app.list.BaseListFragment
import news.NewsItem
import news.NewsItemRepository
import app.action.PageManager
import app.persistence.Person
import app.persistence.PersonRepository
import app.product.Product
import app.product.ProductQueryBuilder
import realmext.whereIn
import app2.R
import app.trademark.Trademark
import app.trademark.TrademarkQueryBuilder
import app.realm.ContactRecord

/**
 * RealmModel is the shared element type, so one adapter can hold all six kinds of content.
 */
class FavoriteNotesList @Inject constructor(pageManager: PageManager, bannerHandler: SponsorBannerProvider) : BaseListFragment<RealmModel>(pageManager, bannerHandler) {

    /**
     * Built in initialize over the content realm and the user-content realm; close closes them and
     * then clears them.
     */
    private var exhibitorFilter: ExhibitorPersistenceHelper? = null
    private var eventDateFilter: EventDateRepository? = null
    private var productFilter: ProductQueryBuilder? = null
    private var trademarkFilter: TrademarkQueryBuilder? = null
    private var newsFilter: NewsItemRepository? = null
    private var personFilter: PersonRepository? = null

    /**
     * Per-type binders for layout, binding, badges and clicks. getEntryCount treats a null
     * exhibitorBinder as meaning initialize has not run, or close has run since.
     */
    private var exhibitorBinder: ExhibitorCellBinder? = null
    private var eventDateBinder: EventDateItemBinder? = null
    private var productBinder: ProductItemBinder? = null
    private var trademarkBinder: ProductCell? = null
    private var newsBinder: NewsItemBinder? = null
    private var personBinder: MatchItemBinder? = null

    /**
     * The last merged result, written by the merge listener in loadData and read by
     * fillListInfo(ListInfo); it is null until the first merge.
     */
    private var items: List<RealmModel>? = null
    /**
     * Sum of the synchronous per-type counts from the last query build, so it is known before any
     * async result arrives.
     */
    private var itemCount = 0

    /**
     * Builds one async query per content type, sorted by orderKey, and records the total match
     * count as a side effect.
     */
    private fun fillListInfo(realm: Realm, map: Map<UserContentType, MutableList<String>>): MergedRealmList {
        // Reset here so that a second load replaces the previous total instead of adding to it.
        itemCount = 0
        // mutableMapOf keeps insertion order, so the result lists follow the order in which each
        // type first appeared among the contact records.
        val list = map.entries
                .flatMap<Map.Entry<UserContentType, MutableList<String>>, RealmResults<out RealmModel>> { entry ->
                    val intPrimaryKey = entry.key
                    // Never empty, because loadData creates a group only while adding an id to it.
                    val keys = entry.value
                    // Each branch runs a synchronous count() before sort and findAllAsync, and ids
                    // without a matching object are not counted. Example: EXHIBITOR [a, b] where
                    // only a exists, plus NEWS_ITEM [c] where c exists, gives itemCount 2. A
                    // person passes if it is a match profile, or if it is not a match profile and
                    // its relatedPerson is null. Types outside these six add neither a query nor a
                    // count.
                    when (intPrimaryKey) {
                        UserContentType.EXHIBITOR -> listOf(realm.where(Exhibitor::class.java).whereIn("realmId", *keys.toTypedArray()).also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        UserContentType.EVENT_DATE -> listOf(realm.where(EventDate::class.java).whereIn("realmId", *keys.toTypedArray()).also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        UserContentType.PRODUCT -> listOf(realm.where(Product::class.java).whereIn("realmId", *keys.toTypedArray()).also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        UserContentType.TRADEMARK -> listOf(realm.where(Trademark::class.java).whereIn("realmId", *keys.toTypedArray()).also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        UserContentType.NEWS_ITEM -> listOf(realm.where(NewsItem::class.java).whereIn("realmId", *keys.toTypedArray()).also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        // match profiles, or other persons that have a related person
                        UserContentType.PERSON -> listOf(realm.where(Person::class.java).whereIn("realmId", *keys.toTypedArray()).and().beginGroup().equalTo("isMatchProfile", true).or().beginGroup().equalTo("isMatchProfile", false).and().isNull("relatedPerson").endGroup().endGroup().also { q -> itemCount += q.count().toInt() }.sort("orderKey").findAllAsync())
                        else -> emptyList()
                    }
                }

        return MergedRealmList(list)
    }

    /**
     * Items of an unknown class, or with no binder (for example after close), are silently
     * skipped.
     */
    override fun onItemAction(i: Int, item: RealmModel, holder: RecyclerListAdapter.ActionCallback) {
        when (item) {
            is Exhibitor -> exhibitorBinder?.bindItem(i, item, holder)
            is EventDate -> eventDateBinder?.bindItem(i, item, holder)
            is Product -> productBinder?.bindItem(i, item, holder)
            is Trademark -> trademarkBinder?.bindItem(i, item, holder)
            is NewsItem -> newsBinder?.bindItem(i, item, holder)
            is Person -> personBinder?.bindItem(i, item, holder)
        }

    }

    /**
     * Unlike bindItem and decorateItem dispatch, an unsupported class throws here. A known class
     * whose binder is null is a no-op.
     */
    override fun onItemClick(view: View, data: RealmModel) {
        when (data) {
            is Exhibitor -> exhibitorBinder?.onItemClick(view, data)
            is EventDate -> eventDateBinder?.onItemClick(view, data)
            is Product -> productBinder?.onItemClick(view, data)
            is Trademark -> trademarkBinder?.onItemClick(view, data)
            is NewsItem -> newsBinder?.onItemClick(view, data)
            is Person -> personBinder?.onItemClick(view, data)
            else -> throw IllegalArgumentException("unsupported item class: ${data.javaClass}")
        }
    }

    /**
     * Dispatches on the class, not an instance, using isAssignableFrom so that subclasses of each
     * model class match too. It also throws for a known class once close has cleared its binder.
     */
    override fun getLayoutId(itemClass: Class<out RealmModel>): Int {
        return when {
            Exhibitor::class.java.isAssignableFrom(itemClass) -> exhibitorBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            EventDate::class.java.isAssignableFrom(itemClass) -> eventDateBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            Product::class.java.isAssignableFrom(itemClass) -> productBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            Trademark::class.java.isAssignableFrom(itemClass) -> trademarkBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            NewsItem::class.java.isAssignableFrom(itemClass) -> newsBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            Person::class.java.isAssignableFrom(itemClass) -> personBinder?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
            else -> throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    /**
     * Returns 0 both for unknown classes and when no binder exists.
     */
    override fun addBadge(listOptions: ItemActionBuilder, item: RealmModel): Int {
        return when (item) {
            is Exhibitor -> exhibitorBinder?.getItemSize(listOptions, item) ?: 0
            is EventDate -> eventDateBinder?.getItemSize(listOptions, item) ?: 0
            is Product -> productBinder?.getItemSize(listOptions, item) ?: 0
            is Trademark -> trademarkBinder?.getItemSize(listOptions, item) ?: 0
            is NewsItem -> newsBinder?.getItemSize(listOptions, item) ?: 0
            is Person -> personBinder?.getItemSize(listOptions, item) ?: 0
            else -> 0
        }
    }

    /**
     * Unknown classes leave the view undecorated.
     */
    override fun bindView(view: View, item: RealmModel) {
        when (item) {
            is Exhibitor -> exhibitorBinder?.decorateItem(view, item)
            is EventDate -> eventDateBinder?.decorateItem(view, item)
            is Product -> productBinder?.decorateItem(view, item)
            is Trademark -> trademarkBinder?.decorateItem(view, item)
            is NewsItem -> newsBinder?.decorateItem(view, item)
            is Person -> personBinder?.decorateItem(view, item)
        }
    }

    /**
     * Fills the shared favorites template with "notes" to name this screen.
     */
    override fun getScreenPath(): String? {
        return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "notes")
    }

    override var title: String?
        get() {
        // Reading the title may trigger a full load through getEntryCount. With 3 entries the
        // result is "<title> (3)"; with 0 it is the plain title.
        return getEntryCount().toLong().let {
            if (it > 0)
                "${super.title} ($it)"
            else
                super.title
        }
    }
        set(title) {
        // Stored as given; the count is added only on read.
        super.title = title
    }

    /**
     * The filter argument is never used, which matches isSearchEnabled returning false.
     */
    override fun loadData(callback: DataLoader.ResultCallback<RealmModel>?, filter: String?) {
         // With no current activity, the callback receives an empty list and itemCount keeps its
         // previous value.
         currentActivity?.let { core ->
             val topicRealm = core.realm
             // The notes live in contact records in the default realm, while the noted content is
             // queried in core.realm.
             val realm = core.defaultRealm
             // Both null and empty notes are excluded, so only records with actual note text
             // count.
             val query = realm.where(ContactRecord::class.java)
                     .isNotNull("notes")
                     .isNotEmpty("notes")

             // Maps each content type to the contentIds of its noted records.
             val groups = mutableMapOf<UserContentType, MutableList<String>>()

             query.findAll().forEach { contactRecord ->
                 groups
                         .getOrPut(contactRecord.type, { mutableListOf() })
                         .add(contactRecord.contentId)
             }

             // items is assigned before the callback runs, so sections built from items match the
             // list the callback delivers.
             this.fillListInfo(topicRealm, groups)
                     .setMergeListener { results ->
                         items = results
                         callback?.onResult(results)
                     }
         } ?: callback?.onResult(emptyList())
    }

    /**
     * Must run before the binders are used, because every dispatcher depends on them.
     */
    override fun initialize() {
        // Content realm, passed to setRealm of every repository.
        val sbf = currentActivity?.realm
        // User-content realm, passed as user-content or meta realm.
        val tlf = currentActivity?.defaultRealm

        exhibitorFilter = ExhibitorPersistenceHelper.builder()
                .setRealm(sbf)
                .withUserContentRealm(tlf)
                .build()

        eventDateFilter = EventDateRepository.builder()
                .setRealm(sbf)
                .setMetaRealm(tlf)
                .build()

        productFilter = ProductQueryBuilder.builder()
                .setRealm(sbf)
                .withUserContentRealm(tlf)
                .build()

        trademarkFilter = TrademarkQueryBuilder.builder()
                .setRealm(sbf)
                .withUserContentRealm(tlf)
                .build()

        newsFilter = NewsItemRepository.builder()
                .setRealm(sbf)
                .setMetaRealm(tlf)
                .build()

        personFilter = PersonRepository.builder()
                .setRealm(sbf)
                .setMetaRealm(tlf)
                .build()

        // Each binder receives the page manager and the repository of its own type.
        exhibitorBinder = ExhibitorCellBinder(pageManager, exhibitorFilter)
        eventDateBinder = EventDateItemBinder(pageManager, eventDateFilter!!)
        productBinder = ProductItemBinder(pageManager, productFilter)
        trademarkBinder = ProductCell(pageManager, trademarkFilter)
        newsBinder = NewsItemBinder(pageManager, newsFilter!!)
        personBinder = MatchItemBinder(pageManager, personFilter)
    }

    /**
     * Repositories are closed before their references are dropped. Clearing exhibitorBinder also
     * makes the next getEntryCount run its own load.
     */
    override fun close() {
        exhibitorFilter?.close()
        eventDateFilter?.close()
        productFilter?.close()
        trademarkFilter?.close()
        newsFilter?.close()
        personFilter?.close()

        exhibitorBinder = null
        eventDateBinder = null
        productBinder = null
        trademarkBinder = null
        newsBinder = null
        personBinder = null

        exhibitorFilter = null
        eventDateFilter = null
        productFilter = null
        trademarkFilter = null
        newsFilter = null
        personFilter = null
    }

    override fun getEmptyMessage(): String {
        // Shown when the merged result contains no items.
        return CoreUtils.getString(R.string.empty_list_notes_favorites)
    }

    /**
     * When not initialized, this runs initialize, then loadData with no callback, then close. It
     * returns the count that fillListInfo computed synchronously while building the queries. When
     * already initialized, it returns the count from the last load without querying again.
     */
    fun getEntryCount(): Int {
        // the count is only known after loading, so load once without a callback
        if (exhibitorBinder == null) {
            initialize()
            loadData(null, null)
            close()
        }

        return itemCount
    }

    /**
     * FORCE_SECTIONS gives each content type a labelled section; any other class falls under an
     * empty label.
     */
    override fun fillListInfo(listInfo: ListInfo) {
        ListUtils.buildSections(listInfo, items, { item ->
            when (item) {
                is Exhibitor -> CoreUtils.getString(R.string.exhibitors)
                is EventDate -> CoreUtils.getString(R.string.event_dates)
                is Product -> CoreUtils.getString(R.string.products)
                is Trademark -> CoreUtils.getString(R.string.trademarks)
                is NewsItem -> CoreUtils.getString(R.string.news)
                is Person -> CoreUtils.getString(R.string.persons)
                else -> ""
            }
        }, ListUtils.SectionMode.FORCE_SECTIONS)
    }

    /**
     * Search stays off because loadData ignores its filter.
     */
    override fun isSearchEnabled(): Boolean {
        return false
    }

    /**
     * This list has no list store and always returns null.
     */
    override fun getListStore(): Nothing? {
        return null
    }
}
