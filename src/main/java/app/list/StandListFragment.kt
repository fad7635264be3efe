/*
 * Shows every record tied to a set of stands: stand bindings, event dates whose location links to
 * one of the stands, and custom entities whose detail page links to one. setStandIds supplies the
 * ids, initialize builds the persistence helpers and cell binders, and loadData runs four Realm
 * queries whose async results are joined in a MergedRealmList. When the merge reports, the list is
 * kept in entities, which fillListInfo later groups into sections by sectionNameFor. The item
 * callbacks route each row to the binder for its type, and close releases the helpers only if
 * initialize finished.
 */
package app.list

import android.view.View
import app.action.PageManager
import app.customentity.CustomEntity
import app.customentity.CustomEntityRepository
import app.data2.BindingType
import app.data2.StandBinding
import app.data2.StandBindingManager
import app.model.Entity
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app.exhibitor.cells.BaseItemBinder
import app.exhibitor.cells.EventDateItemBinder
import app.exhibitor.cells.ExhibitorCellBinder
import loader.DataLoader
import loader.ListInfo
import app.realm2.RealmUtils
import app.settings.SponsorBannerProvider
import app.text.StringUtils
import app2.R
import app2.App
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.list.MergedRealmList
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.Sort
import javax.inject.Inject

class StandListFragment @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseListFragment<RealmModel>(pageManager, bannerHandler) {
    /**
     * Stand realm ids that filter every query; while null or empty, queryEntities adds no result
     * lists and the list stays empty.
     */
    private var standIds: Array<String>? = null
    /**
     * The lateinit helpers and binders below are set only in initialize, so any callback that
     * reaches them before initialize has run throws UninitializedPropertyAccessException.
     */
    private lateinit var exhibitorPersistenceHelper: ExhibitorPersistenceHelper
    private lateinit var standBindingPersistenceHelper: StandBindingManager
    private lateinit var eventDatePersistenceHelper: EventDateRepository
    private lateinit var customEntityPersistenceHelper: CustomEntityRepository
    private lateinit var exhibitorCellManager: ExhibitorCellBinder
    private lateinit var eventDateCellManager: EventDateItemBinder
    private lateinit var customEntityCellManager: BaseItemBinder
    override fun getListStore(): Nothing? =
        null
    /**
     * Last merged list from loadData, read by fillListInfo to build sections.
     */
    private var entities: List<RealmModel>? = null
    /**
     * Running total of the synchronous counts taken in queryEntities.
     */
    private var resultCount = 0
    /**
     * Set at the end of initialize so close knows the helpers exist.
     */
    private var initialized = false
    private val listKey: String = ScreenPath.STAND_ENTITIES_LIST.toString()

    /**
     * Stand bindings and exhibitors both fall under the stand label, so they share one section.
     * Any other type gets an empty section name.
     */
    private fun sectionNameFor(realmObject: RealmModel): String? {
        return if (realmObject is StandBinding) {
            CoreUtils.getString(R.string.stand_label)
        } else if (realmObject is Exhibitor) {
            CoreUtils.getString(R.string.stand_label)
        } else if (realmObject is EventDate) {
            CoreUtils.getString(R.string.event_date_label)
        } else if (realmObject is CustomEntity) {
            CoreUtils.getString(R.string.custom_entity_label)
        } else ""
    }

    /**
     * Builds up to four queries and returns their async results in a fixed order: main bindings,
     * other bindings, event dates, custom entities. For example, ids ["a","b"] give four result
     * lists, while null or empty ids give a MergedRealmList with no lists.
     */
    private fun queryEntities(realm: Realm, filter: String?): MergedRealmList {
        val resultLists = mutableListOf<RealmResults<out RealmModel>>()
        val bindingsQueryMain = realm.where(StandBinding::class.java)
        val bindingsQueryOther = realm.where(StandBinding::class.java)
        val eventDateQuery = realm.where(EventDate::class.java)
        val customEntityQuery = realm.where(CustomEntity::class.java)
        // stand bindings, event dates and custom entities linked to the given stands
        standIds?.let { ids ->
            if (ids.isNotEmpty()) {
                // Main bindings and all other binding types are queried separately, so the main
                // ones come first in the merged list.
                bindingsQueryMain.`in`(ListUtils.joinPath("stand", "realmId"), ids)
                    .equalTo("typeName", BindingType.MAIN.name)

                bindingsQueryOther.`in`(ListUtils.joinPath("stand", "realmId"), ids)
                    .notEqualTo("typeName", BindingType.MAIN.name)

                // An event date matches when its location is a stand link whose parameter is one
                // of the ids.
                eventDateQuery.equalTo(ListUtils.joinPath("location", "actionTypeName"), LinkType.STAND_LINK.name)
                    .`in`(ListUtils.joinPath("location", "actionParams"), ids)

                // A custom entity matches through the linked path
                // detailPage.sections.sectionParts, where a part is a stand link with one of the
                // ids as its parameter.
                customEntityQuery.equalTo(
                    ListUtils.joinPath(
                        "detailPage",
                        "sections",
                        "sectionParts",
                        "actionTypeName"
                    ), LinkType.STAND_LINK.name
                ).`in`(
                    ListUtils.joinPath(
                        "detailPage",
                        "sections",
                        "sectionParts",
                        "actionParam"
                    ), ids
                )

                bindingsQueryMain.sort(RealmUtils.joinWithDots("exhibitor", "orderKey"))
                bindingsQueryOther.sort(RealmUtils.joinWithDots("exhibitor", "orderKey"))
                // count() runs synchronously, while findAllAsync below only starts loading.
                resultCount += bindingsQueryMain.count().toInt() + bindingsQueryOther.count().toInt()

                resultLists += bindingsQueryMain.findAllAsync()
                resultLists += bindingsQueryOther.findAllAsync()
            }
        }
        // Event dates are ordered by date, then start time, end time and orderKey, all ascending.
        eventDateQuery.sort(
            arrayOf("date", "startTime", "endTime", "orderKey"),
            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING)
        )
        // Repeats the stand id guard so event dates and custom entities are added only when there
        // are ids to match.
        if (!standIds.isNullOrEmpty()) {
            resultCount += eventDateQuery.count().toInt() + customEntityQuery.count().toInt()
            resultLists += eventDateQuery.findAllAsync()
            resultLists += customEntityQuery.findAllAsync()
        }
        return MergedRealmList(resultLists)
    }

    /**
     * A stand binding delegates to the exhibitor cell binder with its linked exhibitor, not the
     * binding itself. Other types do nothing.
     */
    override fun onItemAction(position: Int, entity: RealmModel, callback: RecyclerListAdapter.ActionCallback) {
        if (entity is StandBinding) {
            exhibitorCellManager.onOptionSelected(position, entity.exhibitor, callback)
        } else if (entity is EventDate) {
            eventDateCellManager.onOptionSelected(position, entity, callback)
        } else if (entity is CustomEntity) {
            customEntityCellManager.onItemAction(position, entity, callback)
        }
    }

    /**
     * Stand bindings and exhibitors are both cast to Entity and drawn by the exhibitor binder. Any
     * type without a branch throws, so a new result type needs a branch here.
     */
    override fun bindView(view: View, entity: RealmModel) {
        if (entity is StandBinding) {
            exhibitorCellManager.bind(view, entity as Entity)
        } else if (entity is Exhibitor) {
            exhibitorCellManager.bind(view, entity as Entity)
        } else if (entity is EventDate) {
            eventDateCellManager.bind(view, entity)
        } else if (entity is CustomEntity) {
            customEntityCellManager.bind(view, entity)
        } else {
            throw IllegalArgumentException("unsupported item class: " + entity.javaClass)
        }
    }

    override fun getRegistrationKey(): String = listKey

    /**
     * isAssignableFrom also accepts subclasses of each model class, such as the proxy classes
     * Realm uses for managed objects. This must cover the same types as bindView.
     */
    public override fun getLayoutId(itemClass: Class<out RealmModel>): Int {
        return if (StandBinding::class.java.isAssignableFrom(itemClass)) {
            exhibitorCellManager.layoutId
        } else if (Exhibitor::class.java.isAssignableFrom(itemClass)) {
            exhibitorCellManager.layoutId
        } else if (EventDate::class.java.isAssignableFrom(itemClass)) {
            eventDateCellManager.layoutId
        } else if (CustomEntity::class.java.isAssignableFrom(itemClass)) {
            customEntityCellManager.layoutId
        } else {
            throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    /**
     * Returns the option count from the matching binder, or 0 for types with no actions.
     */
    override fun addBadge(options: ItemActionBuilder, entity: RealmModel): Int {
        return if (entity is StandBinding) {
            exhibitorCellManager.getOptionsCount(options, entity.exhibitor)
        } else if (entity is EventDate) {
            eventDateCellManager.getOptionsCount(options, entity)
        } else if (entity is CustomEntity) {
            customEntityCellManager.addBadge(options, entity)
        } else 0
    }

    /**
     * As in onItemAction, an Exhibitor that is not wrapped in a binding gets no click handling.
     */
    override fun onItemClick(view: View, item: RealmModel) {
        if (item is StandBinding) {
            exhibitorCellManager.onClick(view, item as Entity)
        } else if (item is EventDate) {
            eventDateCellManager.onClick(view, item)
        } else if (item is CustomEntity) {
            customEntityCellManager.onItemClick(view, item)
        }
    }

    /**
     * With no current activity, the callback gets null at once. Otherwise it is called each time
     * the merged list reports, after entities has been updated.
     */
    override fun loadData(
        callback: DataLoader.ResultCallback<RealmModel>?,
        filter: String?
    ) {
        val activity = currentActivity
        if(activity != null) {
            val realm = activity.realm
            // A non-empty filter is trimmed and wrapped in asterisks. For example, " hall "
            // becomes "*hall*". An empty filter becomes null.
            val trimmedFilter: String? =
                if (StringUtils.isEmpty(filter)) null else "*${filter?.trim()}*"
            queryEntities(realm, trimmedFilter)
                .setMergeListener { mergedList ->
                    entities = mergedList
                    callback?.onResult(mergedList)
                }
        } else {
            callback?.onResult(null)
        }
    }

    /**
     * Returns early when there is no activity, which leaves initialized false. Helpers read from
     * the activity's realm and also get its defaultRealm for user or meta content.
     */
    override fun initialize() {
        val activity = currentActivity ?: return
        val realm = activity.realm
        val ucRealm = activity.defaultRealm
        standBindingPersistenceHelper = StandBindingManager.builder()
            .setRealm(realm)
            .build()
        exhibitorPersistenceHelper = ExhibitorPersistenceHelper.builder()
            .setRealm(realm)
            .withUserContentRealm(ucRealm)
            .build()
        eventDatePersistenceHelper = EventDateRepository.builder()
            .setRealm(realm)
            .setMetaRealm(ucRealm)
            .build()
        customEntityPersistenceHelper = CustomEntityRepository.builder()
            .setRealm(realm)
            .setMetaRealm(ucRealm)
            .build()
        exhibitorCellManager = ExhibitorCellBinder(pageManager, exhibitorPersistenceHelper)
        eventDateCellManager = EventDateItemBinder(pageManager, eventDatePersistenceHelper, true)
        customEntityCellManager = App.component.getImageLoader()
        // The exhibitor binder is put into compact mode when the app config has maps enabled.
        exhibitorCellManager.setCompact(AppConfig.getInstance().showMaps)
        showHeader = false
        initialized = true
    }

    /**
     * Skipped when initialize never completed, since the lateinit helpers would not be set. The
     * cell binders are not closed here.
     */
    override fun close() {
        if (!initialized) {
            return
        }
        standBindingPersistenceHelper.close()
        exhibitorPersistenceHelper.close()
        eventDatePersistenceHelper.close()
        customEntityPersistenceHelper.close()
    }

    override fun getEmptyMessage(): String =
        CoreUtils.getString(R.string.standinfo_not_available)

    /**
     * The section header layout id doubles as its view type, so headers cannot be selected.
     */
    override fun getNonSelectableViewTypes(): Set<Int> =
        setOf(R.layout.list_section_header)

    /**
     * FORCE_SECTIONS groups the last loaded entities by sectionNameFor. The lambda asserts
     * non-null, so a null item would throw.
     */
    override fun fillListInfo(listInfo: ListInfo?) {
        ListUtils.buildSections(listInfo, entities, { item: RealmModel? ->
            sectionNameFor(
                item!!
            )
        }, ListUtils.SectionMode.FORCE_SECTIONS)
    }

    /**
     * Must be called before loadData for the list to show any rows.
     */
    fun setStandIds(standIds: Array<String>) {
        this.standIds = standIds
    }
}
