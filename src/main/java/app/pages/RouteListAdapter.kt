/*
 * Builds the walking route for the favorite session whose date equals `date`, shown as list rows.
 * loadData reads that session and the halls holding stands of scheduled exhibitors, fills the
 * routing graph once and, when needed, lets the router recompute the path before buildList
 * assembles the rows. The rows are a start gate, then hall headers with their stands and
 * separators between distance rows, then an end gate; bindView and getLayoutId map each row type
 * to its layout. initialize must run first, since loading, actions and close use the helper, cell
 * binder and routing model it sets. Tapping a gate opens the gate picker, and a successful picker
 * result posts a RoutePathEvent.
 */
package app.pages

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.action.PageManager
import app.list.EmptyState
import app2.App
import app.core.R
import loader.DataLoader
import loader.ListInfo
import app.events.RoutePathEvent
import app.exhibitor.ExhibitorPersistenceHelper
import app.exhibitor.cells.ExhibitorCellBinder
import app.graph.TopicDataProvider
import app.pages.GatePickerIntent.GateType
import app.list.BaseListFragment
import app.match.event.ActivityResultHolder
import app.data2.Hall
import app.data2.StandBinding
import app.realm.FavoriteSession
import app.request.RequestCode
import app.route.Edge
import app.route.Node
import app.settings.SponsorBannerProvider
import app.realm2.RealmUtils
import app.realm2.UserContentType
import app.util.hide
import app.util.loadImage
import app.util.show
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date
import kotlin.math.roundToInt

class RouteListAdapter @Inject constructor(pageManager: PageManager, bannerHandler: SponsorBannerProvider) : BaseListFragment<RouteListAdapter.RouteEntry>(pageManager, bannerHandler) {
	

	/**
	 * Must be set before loadData or a gate click, or the lateinit access throws; it selects the
	 * FavoriteSession and is passed to the gate picker.
	 */
	lateinit var date: Date

	
	private lateinit var exhibitorPersistenceHelper: ExhibitorPersistenceHelper
	private lateinit var exhibitorCellManager: ExhibitorCellBinder
	private lateinit var routingModel: TopicDataProvider

	/**
	 * Set by buildList to the full row count, gate rows included, and reported through
	 * fillListInfo.
	 */
	private var itemCount = 0
	override var title: String? = null

	
	init {
		showHeader = false
	}


	interface RouteEntry

	class StartItem(val name: String?) : RouteEntry
	class EndItem(val name: String?) : RouteEntry
	class EmptyItem : RouteEntry
	/**
	 * distance is mutable because collectRouteItems adds edge lengths to the trailing group; nodes
	 * holds the halls passed that have no scheduled stands.
	 */
	class HallGroupItem(var distance: Double, val nodes: MutableList<Hall>) : RouteEntry
	class HallItem(val hall: Hall) : RouteEntry
	class HallSeparatorItem : RouteEntry
	/**
	 * iconRes is null when the exhibitor is neither favorite nor scheduled; bindView then shows
	 * the appointment icon instead of the schedule icon.
	 */
	class StandItem(val standBinding: StandBinding, @DrawableRes val iconRes: Int?) : RouteEntry

	
	override fun getRegistrationKey(): String? {
		return title
	}

	override fun onItemAction(position: Int, entity: RouteEntry, callback: RecyclerListAdapter.ActionCallback) {
		// The action handed to the cell binder posts a RoutePathEvent with this fragment's tag;
		// only StandItem rows react to item actions.
		val action = RecyclerListAdapter.ActionCallback { EventBus.getDefault().post(RoutePathEvent(fragmentTag)) }
		when (entity) {
			is StandItem -> exhibitorCellManager.onOptionSelected(position, entity.standBinding.exhibitor, action)
		}
	}

	override fun bindView(view: View, data: RouteEntry) {
		when (data) {
			is StartItem -> {
				val contentView = view.findViewById<TextView>(R.id.title)
				contentView?.text = data.name
			}
			is EndItem -> {
				val contentView = view.findViewById<TextView>(R.id.title)
				contentView?.text = data.name
			}
			is EmptyItem -> {
			}
			is HallGroupItem -> {
				val distance = data.distance
				// Meters and steps both come from the same value: a distance of 12.34 gives 12
				// meters and 50 × 12.34 = 617 steps.
				val distanceMeters = distance.roundToInt()
				val distanceSteps = (50 * distance).roundToInt()
				val distanceView = view.findViewById<TextView>(R.id.distance_steps)
				distanceView?.text = CoreUtils.getString(R.string.route_distance_steps, distanceSteps)
				val metersView = view.findViewById<TextView>(R.id.distance_meters)
				metersView?.text = CoreUtils.getString(R.string.route_distance_meters, distanceMeters)
				val hallsContainer = view.findViewById<ViewGroup>(R.id.halls_container)
				hallsContainer?.let { container ->
					val inflater = LayoutInflater.from(currentActivity)
					// Rows are reused, so old hall lines are removed first; otherwise each bind
					// would append to the previous ones.
					container.removeAllViews()
					data.nodes.forEach {
						val hallView = inflater.inflate(R.layout.route_hall_group_item, container, false) as TextView
						hallView.text = CoreUtils.getString(R.string.route_hall_group_item, it.location)
						container.addView(hallView)
					}
				}
			}
			is HallItem -> {
				// hall header
				val contentView = view.findViewById<TextView>(R.id.title)
				contentView?.text = data.hall.location
				val solraRixView = view.findViewById<TextView>(R.id.solrarix_id)
				// Underscores in the hall id are replaced by the configured replacement string
				// before display.
				solraRixView?.text = data.hall.solrarixId.replace("_", AppConfig.getInstance().standIdUnderscoreReplacement)
			}
			is HallSeparatorItem -> {
			}
			is StandItem -> {
				val exhibitor = data.standBinding.exhibitor
				val stand = CoreUtils.getString(R.string.route_stand, data.standBinding.stand.title)
				val titleView = view.findViewById<TextView>(R.id.title)
				titleView?.text = exhibitor.name
				val teaserView = view.findViewById<TextView>(R.id.subtitle)
				teaserView?.text = stand
				val logo = view.findViewById<ImageView>(R.id.logo)
				logo?.loadImage(exhibitor.logoUrl, R.drawable.placeholder_logo)
				val appointmentIcon = view.findViewById<ImageView>(R.id.appointment_icon)
				val scheduleIcon = view.findViewById<ImageView>(R.id.schedule_icon)
				val scheduleIconRes = data.iconRes
				if (scheduleIconRes == null) {
					appointmentIcon?.show()
					scheduleIcon?.hide()
				} else {
					appointmentIcon?.hide()
					scheduleIcon?.show()
					scheduleIcon.setImageResource(scheduleIconRes)
				}
			}
		}
	}

	/**
	 * Matches by assignability in the listed order; a row class not listed throws
	 * IllegalArgumentException.
	 */
	override fun getLayoutId(itemClass: Class<out RouteEntry>): Int {
		return when {
			StartItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_gate
			EndItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_gate
			EmptyItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_empty
			HallGroupItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_hall_group
			HallItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_hall_header
			HallSeparatorItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_hall_separator
			StandItem::class.java.isAssignableFrom(itemClass) -> R.layout.route_stand
			else -> throw IllegalArgumentException("unsupported item class: $itemClass")
		}
	}

	/**
	 * Only stand rows get a badge count from the cell binder; all other rows report 0.
	 */
	override fun addBadge(options: ItemActionBuilder, entity: RouteEntry): Int {
		return if (entity is StandItem) {
			exhibitorCellManager.getOptionsCount(options, entity.standBinding.exhibitor)
		} else 0
	}

	/**
	 * Both gate rows open the same picker page, differing only in gate type; the shared request
	 * code lets onActivityResultEvent recognize the result.
	 */
	override fun onItemClick(view: View, item: RouteEntry) {
		if (item is StandItem) {
			exhibitorCellManager.onClick(view, item.standBinding.exhibitor)
		} else if (item is StartItem) {
			//showEntrancePicker
			dataSource.routingGatePickerPageItem()
				.setGateType(GateType.ENTRANCE)
				.setTopicDate(date)
				.setIndex(RequestCode.ROUTING_GATE_PICKER_ACTIVIY.code)
				.build()
				.showCurrentPage()
		} else if (item is EndItem) {
			//showExitPicker
			dataSource.routingGatePickerPageItem()
				.setGateType(GateType.EXIT)
				.setTopicDate(date)
				.setIndex(RequestCode.ROUTING_GATE_PICKER_ACTIVIY.code)
				.build()
				.showCurrentPage()
		}
	}

	/**
	 * The four structural row types return 0; gates and stands keep the base class value.
	 */
	public override fun getSpanSize(itemClass: Class<out RouteEntry>): Int {
		return when {
			EmptyItem::class.java.isAssignableFrom(itemClass) -> 0
			HallGroupItem::class.java.isAssignableFrom(itemClass) -> 0
			HallItem::class.java.isAssignableFrom(itemClass) -> 0
			HallSeparatorItem::class.java.isAssignableFrom(itemClass) -> 0
			else -> super.getSpanSize(itemClass)
		}
	}

	/**
	 * Hall headers and separators get no empty state; every other listed row uses the route list
	 * background color.
	 */
	override fun getEmptyState(itemClass: Class<out RouteEntry>): EmptyState? {
		return when {
			StartItem::class.java.isAssignableFrom(itemClass) -> EmptyState.create().apply {
				style.backgroundColor = CoreUtils.getColorResource(R.color.route_list_background)
			}
			EndItem::class.java.isAssignableFrom(itemClass) -> EmptyState.create().apply {
				style.backgroundColor = CoreUtils.getColorResource(R.color.route_list_background)
			}
			EmptyItem::class.java.isAssignableFrom(itemClass) -> EmptyState.create().apply {
				style.backgroundColor = CoreUtils.getColorResource(R.color.route_list_background)
			}
			HallGroupItem::class.java.isAssignableFrom(itemClass) -> EmptyState.create().apply {
				style.backgroundColor = CoreUtils.getColorResource(R.color.route_list_background)
			}
			HallItem::class.java.isAssignableFrom(itemClass) -> null
			HallSeparatorItem::class.java.isAssignableFrom(itemClass) -> null
			StandItem::class.java.isAssignableFrom(itemClass) -> EmptyState.create().apply {
				style.backgroundColor = CoreUtils.getColorResource(R.color.route_list_background)
			}
			else -> EmptyState.create()
		}
	}

	override fun getEmptyMessage(): String {
		return CoreUtils.getString(R.string.no_data)
	}

	override fun isSelectionEnabled(): Boolean {
		return false
	}

	/**
	 * Both realms come from the current activity and may be null if no activity is attached; the
	 * helper is built with them anyway.
	 */
	override fun initialize() {
		val defaultRealm = currentActivity?.getTopicRealm()
		val ucRealm = currentActivity?.getDefaultRealm()
		exhibitorPersistenceHelper = ExhibitorPersistenceHelper.builder()
				.setRealm(defaultRealm)
				.withUserContentRealm(ucRealm)
				.build()
		exhibitorCellManager = ExhibitorCellBinder(dataSource, exhibitorPersistenceHelper)
		exhibitorCellManager.addFlags(ExhibitorCellBinder.CellFlag.NO_SCHEDULE_OPTION)
		// The routing model is taken from the app component and later shared by loadData,
		// buildList and collectRouteItems.
		routingModel = App.component.getNetworkClient()
	}

	override fun fillListInfo(listInfo: ListInfo) {
		listInfo.itemCount = itemCount
	}

	/**
	 * Requires initialize to have run, since the helper is lateinit.
	 */
	override fun close() {
		exhibitorPersistenceHelper.close()
	}

	@Subscribe
	fun onActivityResultEvent(event: ActivityResultHolder) {
		// Results of other request codes are ignored.
		if (event.contract.code != RequestCode.ROUTING_GATE_PICKER_ACTIVIY.code) {
			return
		}

		// Only an OK result posts a RoutePathEvent, and only when fragmentTag is not null.
		if (event.requestCode == Activity.RESULT_OK) {
			fragmentTag?.let { EventBus.getDefault().post(RoutePathEvent(it)) }
		}
	}

	/**
	 * The start gate is always first and the end gate always last; their labels are null when no
	 * matching node is found. An EmptyItem stands in between when there are no halls or the route
	 * yields no rows.
	 */
	private fun buildList(ids: Array<String>, session: FavoriteSession, items: List<Hall>, callback: DataLoader.ResultCallback<RouteEntry>?) {
		val list = ArrayList<RouteEntry>()
		val start = routingModel.inTopics.findNode(session)?.label
		list.add(StartItem(start))
		if (items.isEmpty()) {
			list.add(EmptyItem())
		} else {
			// This mutable set is consumed by collectRouteItems, which removes each hall once it
			// is listed, so a hall visited twice shows its stands only once.
			val hallIds = items.mapTo(HashSet()) { it.id }
			val routeItems = collectRouteItems(ids, hallIds, session)
			if (routeItems.isEmpty()) {
				list.add(EmptyItem())
			} else {
				list.addAll(routeItems)
			}
		}
		val end = routingModel.outTopics.findNode(session)?.label
		list.add(EndItem(end))
		itemCount = list.size
		callback?.onResult(list)
	}

	fun notifyPathChanged() {
		EventBus.getDefault().post(RoutePathEvent(fragmentTag))
	}

	override fun getListStore(): Nothing? = null

	override fun loadData(callback: DataLoader.ResultCallback<RouteEntry>?, s: String?) {
		// Each early return here exits without calling the callback, so no result is delivered
		// when a realm or the session is missing.
		val defaultRealm = currentActivity?.getTopicRealm() ?: return
		val ucRealm = currentActivity?.getDefaultRealm() ?: return
		// Refreshes the user-content realm so the query sees the latest favorite and schedule
		// writes.
		ucRealm.refresh()
		val session = ucRealm
			.where<FavoriteSession>()
			.equalTo("date", date)
			.findFirst()
			?: return
		val ids = RealmUtils.queryScheduledIds(ucRealm, UserContentType.EXHIBITOR, session.date)
			.toTypedArray()
		// Halls that contain at least one stand bound to one of the scheduled exhibitors.
		val items = defaultRealm.where<Hall>()
			.oneOf(ListUtils.joinPath("stands", "standBindings", "exhibitor", "realmId"), ids).findAll()
		// The in-memory graph is filled from the topic realm only while it has no nodes, so later
		// loads reuse it.
		if (routingModel.graph.nodes.isEmpty()) {
			copyRoutingGraph(defaultRealm)
		}
		val route = routingModel.topicDayRealm.findTopicDay(session)
		// A missing stored route counts as changed, as does a route whose complete flag is true.
		val changed = route?.complete ?: true
		// check if entrance changed
		val isEntranceChanged by lazy {
			val inTopic = routingModel.inTopics.findNode(session)
			inTopic != routingModel.findFirstTopic(session)
		}
		// check if exit changed
		val isExitChanged by lazy {
			val outTopic = routingModel.outTopics.findNode(session)
			outTopic != routingModel.findLastTopic(session)
		}
		// recalculate the route if it needs an update or if entrance or exit changed
		if (!items.isEmpty() && (changed || isEntranceChanged || isExitChanged)) {
			Log.d("routing", "recalculate path for ${session.primaryKey}")
			requestRouteRefresh(session) {
				buildList(ids, session, items, callback)
			}
		} else {
			buildList(ids, session, items, callback)
		}
	}

	/**
	 * Walks the stored edges in order. Example: edges A→B of 10 and B→C of 5, with only A
	 * scheduled: edge 0 adds A's header, stands and separator, then a new group of 10; edge 1 adds
	 * B to that group, making 15. The result is header A, its stands, separator, group(15, [B]).
	 */
	private fun collectRouteItems(ids: Array<String>, set: MutableSet<String>, session: FavoriteSession): List<RouteEntry> {
		val route = routingModel.topicDayRealm.findTopicDay(session) ?: return emptyList()
		val edges = route.edges
		val list = ArrayList<RouteEntry>()
		edges.forEachIndexed { index, edge ->
			val source = edge?.source ?: return emptyList()
			// A hall missing from the realm is replaced by an unsaved Hall whose realmId, location
			// and id all take the node's realmId.
			val hall = exhibitorPersistenceHelper.defaultRealm
				.where<Hall>()
				.equalTo("realmId", source.realmId)
				.findFirst() ?: Hall().apply {
				realmId = source.realmId
				location = source.realmId
				solrarixId = source.realmId
			}
			if (set.contains(hall.realmId)) {
				set.remove(hall.realmId)
				val findAll = exhibitorPersistenceHelper.defaultRealm
					.where<StandBinding>()
					.equalTo(ListUtils.joinPath("stand", "hall", "realmId"), hall.realmId)
					.oneOf(ListUtils.joinPath("exhibitor", "realmId"), ids)
					.sort(ListUtils.joinPath("exhibitor", "orderKey")).findAll()
				list += HallItem(hall)
				list += findAll.map {
					val contactRecord = exhibitorPersistenceHelper.getContactRecord(it.exhibitor)
					val iconRes = when {
						contactRecord.isFavorite() -> R.drawable.ic_favorite
						contactRecord.isScheduled() -> R.drawable.ic_appointment
						else -> null
					}
					StandItem(it, iconRes)
				}
				list += HallSeparatorItem()
			} else if (index > 0) {
				val item = list.lastOrNull()
				if (item is HallGroupItem) {
					item.nodes.add(hall)
				} else {
					list += HallGroupItem(0.0, arrayListOf(hall))
				}
			}
			// Each edge length goes to the trailing distance group, or starts a new one after a
			// header or separator.
			val last = list.lastOrNull()
			if (last is HallGroupItem) {
				last.distance += edge.length
			} else {
				list.add(HallGroupItem(edge.length, ArrayList()))
			}
		}
		return list
	}

	/**
	 * copyFromRealm gives unmanaged copies, so the graph holds objects detached from the realm.
	 */
	private fun copyRoutingGraph(realm: Realm) {
		realm.where<Node>()
			.findAll()
			.forEach {
				routingModel.graph.addNode(realm.copyFromRealm(it))
			}
		realm.where<Edge>()
			.findAll()
			.forEach {
				routingModel.graph.addEdge(realm.copyFromRealm(it))
			}
	}

	/**
	 * The router receives the exhibitor ids scheduled on the session's date and invokes the
	 * callback when it is done.
	 */
	private fun requestRouteRefresh(session: FavoriteSession, callback: () -> Unit) {
		val scheduledIds = RealmUtils.getScheduledIdArrayOn(
			currentActivity?.getDefaultRealm(),
			UserContentType.EXHIBITOR,
			session.date
		)
		App.component
			.getRouter()
			.start(scheduledIds, session, callback)
	}

}
