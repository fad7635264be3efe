/*
 * Shows a multi-level plan of halls and stands from a GeoJSON resource on a Google map, one level
 * at a time; the hall outlines, stand polygons, text labels, icon markers and logos change with
 * camera zoom and position. onMapReady wires the map listeners and frames the camera, then in a
 * coroutine parses the plan data, picks the first level from the stand or hall arguments, builds
 * the level switcher, loads that level and focuses the requested item. Camera moves, the label
 * toggle and level changes all go through runVisibilityJobScheduler. It merges requests into one
 * visibility job, which finds the hall under the camera and launches a separate body job that adds
 * or removes polygons, labels and logos. Tapping a stand polygon or marker draws a red outline
 * copy and fills the bottom sheet with a stand summary. Map taps, sheet dismissal and removal of
 * the stand's polygon drop that selection.
 */
package solrarix.googlemaps

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonPolygon
import de.elmenex.messeapp.core.R
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import de.elmenex.messeapp.core.view.SolrarixBottomSheet
import app.content.BasePageFragment
import app.data2.StandBinding
import app.event.data.EventDate
import app.customentity.CustomEntity
import app.geo.GeoPointJson
import logging.createLoggingScope
import app.match.event.FavoriteChangedEvent
import app.util.hide
import app.util.invisible
import app.util.show
import solrarix.map.items.SolrarixData
import solrarix.map.items.PolygonGroupItemSet
import solrarix.map.items.PolygonItem
import solrarix.map.items.PolygonGroupItem
import solrarix.map.items.HallItem
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.FragmentById
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own map, camera, polygon, level-button and coroutine listener, so all map callbacks
 * and coroutine launches run against the single state held in the fields below.
 */
@EFragment(resName = "fragment_gm_solrarix")
open class GMSolrarixFragment : BasePageFragment(),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnPolygonClickListener,
    OnMapReadyCallback,
    SolrarixBottomSheet.StandListLoadedListener,
    View.OnClickListener,
    CoroutineScope {

    /**
     * Every launch in this fragment without an explicit scope runs here, and onDestroy cancels it,
     * which also stops pending visibility and level jobs.
     */
    private val coroutineScope = createLoggingScope("GMSolrarix")
    /**
     * Delegating to the logging scope makes plain launch {} calls inside the fragment use that
     * scope.
     */
    override val coroutineContext get() = coroutineScope.coroutineContext

    // fragment arguments
    @FragmentArg
    @JvmField
    protected var standId: String? = null

    /**
     * Used only when standId is null or the stand cannot be resolved, both for the initial level
     * and for focusing.
     */
    @FragmentArg
    @JvmField
    protected var hallId: String? = null

    // properties
    private lateinit var googleMap: GoogleMap
    /**
     * Assigned only after parseData finishes in onMapReady; as a lateinit property, reading it
     * earlier throws.
     */
    internal lateinit var solrarixData: SolrarixData
    /**
     * Changed by getInitialLevel and by level button taps; every visibility run is passed this
     * level.
     */
    private lateinit var selectedLevel: PolygonItem
    /**
     * Maps a level featureId to its switcher button, so selectRadioButton can check one button by
     * key.
     */
    private var levelButtons = mutableMapOf<String, RadioButton>()
    /**
     * This is used until the solrarix loads and computeFitZoom replaces it.
     */
    private var fitZoom = 19f
    /**
     * The visibility job currently pending or running; non-forced requests reuse it instead of
     * starting another, and it is set back to null on completion.
     */
    private var visibilityJob: Job? = null
    /**
     * Tells scheduleVisibilityJob to wait another delay step; it is cleared at the start of each
     * wait.
     */
    private var visibilityDelayActive: Boolean = false
    /**
     * The body job that changes polygons, labels and logos; it is launched in the fragment scope,
     * so it outlives the visibility job that started it and must be cancelled or joined on its
     * own.
     */
    private var scheduledVisibilityJob: Job? = null
    /**
     * Loads items for a level; replaced and cancelled on each level change, so only the last
     * chosen level finishes loading.
     */
    private var setLevelJob: Job? = null
    /**
     * When true, stands of the hall under the camera get icon markers instead of text labels.
     */
    private var hideStandLabels: Boolean = false
    /**
     * The red outline drawn over a selected stand, together with that stand's item; the outline is
     * removed whenever the selection changes.
     */
    private var polygonSelection: Pair<Polygon, PolygonGroupItemSet>? = null
    /**
     * Hall found under the camera by the last visibility run that got past its filter; compared in
     * onCameraMove to skip work.
     */
    private var selectedItem: HallItem? = null
    /**
     * Null until the first visibility run, so the onCameraMove filter always lets the first run
     * through.
     */
    private var lastZoom: Float? = null
    private var lastBearing = 0f

    // dependencies and external requirements
    @Inject
    protected lateinit var solrarixDataManagerFactory: GMSolrarixDataManager.SolrarixDataManagerFactory
    /**
     * Created in onMapReady from the factory, because it needs the GoogleMap instance; the same
     * holds for the three managers below.
     */
    private lateinit var solrarixDataManager: GMSolrarixDataManager

    @Inject
    protected lateinit var mapMarkerManagerFactory: MapMarkerManager.MapMarkerManagerFactory
    internal lateinit var mapMarkerManager: MapMarkerManager

    @Inject
    protected lateinit var polygonManagerFactory: PolygonManager.Factory
    internal lateinit var polygonManager: PolygonManager

    @Inject
    protected lateinit var standLogoManagerFactory: StandLogoManager.Factory
    internal lateinit var standLogoManager: StandLogoManager

    // views
    @FragmentById(childFragment = true, resName = "map")
    protected lateinit var mapFragment: SupportMapFragment

    @ViewById(resName = "sheet_stand_info")
    protected lateinit var bottomSheet: SolrarixBottomSheet

    @ViewById(resName = "level_switcher_layout")
    protected lateinit var levelSwitcherLayout: LinearLayout

    /**
     * The hall of the requested stand wins; if the stand is unknown or has no hallId, the hallId
     * argument is used. Example: standId resolves to hall H2, so H2's level is used even when
     * hallId names another hall. Without either, the first sorted level is chosen, and an empty
     * level list throws there.
     */
    private fun getInitialLevel(): PolygonItem {
        // the hall of the requested stand wins over the requested hall
        val levelHallId = standId?.let { solrarixData.stands[it]?.feature?.properties?.hallId } ?: hallId
        val polygonItem = levelHallId?.let { findLevelForHall(it) }

        return polygonItem ?: solrarixData.sortedLevels.first()
    }

    /**
     * Never returns null: an unknown hall, or a hall whose levelId is not a known level, falls
     * back to the first sorted level with a warning.
     */
    private fun findLevelForHall(hallId: String): PolygonItem {
        val levelId = solrarixData.halls[hallId]?.feature?.properties?.levelId
        var level = levelId?.let { solrarixData.levels[it] }
        if (level == null) {
            level = solrarixData.sortedLevels.first()
            Log.w("GMSolrarix", "no valid level for hall id '$hallId' found, returning ground floor")
        }
        return level
    }

    /**
     * The visible map area not covered by the bottom sheet: left and top at 0, right at the screen
     * x of the visible region's near-right corner, bottom at the sheet's top edge. Example: corner
     * at x 1080 and sheet top at 1500 give Rect(0, 0, 1080, 1500).
     */
    private fun computeIconRect(): Rect {
        val projection = googleMap.projection
        val visibleRegion = projection.visibleRegion

        val screenLocation = projection.toScreenLocation(visibleRegion.nearRight)
        return Rect(0, 0, screenLocation.x, bottomSheet.top)
    }

    /**
     * Zoomed out means below the zoom at which the halls of the first level just fit. Example:
     * with fitZoom 17.2, zoom 16.8 counts as zoomed out, so only hall labels show and stand
     * polygons, stand labels and logos are removed.
     */
    private fun isFragmentZoomedOut(): Boolean {
        return googleMap.cameraPosition.zoom < fitZoom
    }

    private fun onSetupComplete() {
        // The sheet shows a tapped stand's page in a container of its own; swiped away, it drops the selection.
        bottomSheet.setUp(viewLifecycleOwner, childFragmentManager, View.generateViewId()) { removeStandSelection() }
    }

    /**
     * Also called directly by the polygon listener and by marker taps, so the same outline and
     * sheet appear for all three ways of selecting a stand.
     */
    override fun onPolygonClick(polygon: Polygon?) {
        if (polygon == null) return
        val points = polygon.points
        // The tag is read as a stand id and stored in standId before the lookup, so that the
        // polygon listener can pick this stand again when its polygon is re-added.
        standId = polygon.tag as? String

        val polygonItem: PolygonGroupItemSet = solrarixData.stands[standId] ?: return

        // The outline is a separate polygon with the same points at zIndex 100, drawn above the
        // stand's own polygon; it stays until setPolygonSelection replaces or removes it.
        val options = PolygonOptions()
        options.addAll(points)
        options.strokeColor(Color.parseColor("#ff0000"))
        options.strokeWidth(10f)
        options.zIndex(100f)
        setPolygonSelection(googleMap.addPolygon(options) to polygonItem)

        bottomSheetSummary(polygonItem)
    }

    /**
     * The sheet title fills the stand name into a string template, and the badge shows the counts
     * from buildStandSummary.
     */
    private fun bottomSheetSummary(polygonItem: PolygonGroupItemSet) {
        bottomSheet.setPageItem(
            pageManager.standInfoPageItem()
                .withStandIds(polygonItem.feature.id)
                .withTitle(String.format(CoreUtils.getString(R.string.hall_preview_title_template), polygonItem.feature.properties.name))
                .withBadgeText(buildStandSummary(polygonItem.feature.id))
                .build()
        )
    }

    /**
     * standId is cleared only when a stand was selected, so the polygon listener stops selecting
     * that stand again when its polygon is re-added.
     */
    override fun onMapClick(point: LatLng) {
        removeStandSelection(polygonSelection != null)
    }

    /**
     * Runs for every camera frame; a visibility job already pending absorbs the call, and the 100
     * ms default delay batches frames.
     */
    override fun onCameraMove() {
        // only refresh when the hall under the camera, the zoom or the bearing changed
        runVisibilityJobScheduler(this, selectedLevel, filter = { item ->
            item != selectedItem ||
                googleMap.cameraPosition.zoom != lastZoom ||
                googleMap.cameraPosition.bearing != lastBearing
        })
        // The scale bar is looked up on every call and may be absent, in which case nothing is
        // updated.
        val cameraPosition: CameraPosition = googleMap.cameraPosition
        val currentScale = view?.findViewById<MapScaleView>(R.id.map_scale_view)
        currentScale?.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    override fun onCameraIdle() {
        val cameraPosition: CameraPosition = googleMap.cameraPosition
        Log.i("GMSolrarix", "actual zoom: ${cameraPosition.zoom}")

        val currentScale = view?.findViewById<MapScaleView>(R.id.map_scale_view)
        currentScale?.update(cameraPosition.zoom, cameraPosition.target.latitude)
    }

    /**
     * Called when the sheet's stand list has loaded; frames the requested stand inside the part of
     * the map not hidden by the sheet.
     */
    override fun onLoaded() {
        solrarixData.stands[standId]?.let {
            polygonManager.focusOnItem(it, computeIconRect())
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        // Indoor maps and 3D buildings are turned off so they do not overlap the plan's own
        // polygons.
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false

        polygonManager = polygonManagerFactory.create(googleMap)
        with(polygonManager) {
            // Fires as polygons are added; only a fresh add (not an update) of the stand named by
            // standId selects it, which shows the requested stand once its hall's stands appear.
            polygonListener = { mapItem, polygon, isUpdate ->
                if (!isUpdate && mapItem.featureId == standId && mapItem is PolygonGroupItemSet) {
                    onPolygonClick(polygon)
                }
            }
            // Zooming out or switching levels removes stand polygons; if the selected stand's
            // polygon goes, the outline and the sheet go with it.
            polygonRemovedListener = { mapItem ->
                if (polygonSelection?.second == mapItem) {
                    removeStandSelection()
                }
            }
        }

        mapMarkerManager = mapMarkerManagerFactory.create(googleMap)

        standLogoManager = standLogoManagerFactory.create(googleMap)

        solrarixDataManager = solrarixDataManagerFactory.create(googleMap)

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
        googleMap.setOnPolygonClickListener(this)
        googleMap.setOnCameraMoveListener(this)
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnMapClickListener(this)
        googleMap.setOnMarkerClickListener { marker ->
            onMarkerClick(marker)
        }

        // Adds every GeoJSON polygon of the plan to the map as an outline and returns the box
        // around all of them; 100 is the padding in pixels.
        val bounds = computeBoundsFromGeoPolygons(googleMap)
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100)
        // The camera target cannot leave the solrarix area.
        googleMap.setLatLngBoundsForCameraTarget(bounds)

        // Work from here on needs the parsed data, so it runs in order inside one coroutine.
        launch {
            solrarixData = solrarixDataManager.parseData()

            selectedLevel = getInitialLevel()
            // Must run before moveCamera below, because computeFitZoom moves the camera once per
            // hall; the final move then replaces those positions. fitZoom is computed only for
            // this first level and is not recomputed when the level changes.
            fitZoom = computeFitZoom(googleMap, solrarixData.hallsByLevel.getItemsForKey(selectedLevel))
            googleMap.moveCamera(cameraUpdate)
            // The zoom after fitting the whole solrarix becomes the lower zoom limit, so users
            // cannot zoom out past the full plan.
            googleMap.setMinZoomPreference(googleMap.cameraPosition.zoom)

            // The switcher needs the level list, so it is built only after parsing.
            rebuildLevelSwitcher(selectedLevel)

            view?.findViewById<ConstraintLayout>(R.id.loading_layout)?.hide()
            mapFragment.view?.show()
            // The options menu appears only now, because its toggle starts a visibility run that
            // reads solrarixData and selectedLevel.
            setHasOptionsMenu(true)
            // Focusing waits for the level's items, so the hall polygon looked up in focusItem can
            // be found on the map.
            setLevelJob = launch {
                setMapItemsForLevel(selectedLevel)
                focusFromArguments()
            }
        }
    }

    /**
     * Marker tags hold stand ids; a marker of a stand goes through the same path as tapping that
     * stand's polygon.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        solrarixData.stands[marker.tag]?.let {
            onPolygonClick(polygonManager.getPolygonByTag(it.featureId))
        }
        // Returning true consumes the tap, so the map skips its default marker handling of
        // centering the camera and opening an info window.
        return true
    }

    /**
     * isActive() decides the path: when true the map loads asynchronously behind a loading layout,
     * otherwise the level switcher is rebuilt from already loaded data.
     */
    @AfterViews
    protected fun setupUIInner() {
        val active: Boolean = isActive()
        if (active) {
            view?.findViewById<ConstraintLayout>(R.id.loading_layout)?.show()
            mapFragment.view?.invisible()
            mapFragment.getMapAsync(this)
        } else {
            rebuildLevelSwitcher(selectedLevel)
        }
        onSetupComplete()
    }

    override fun onClick(view: View) {
        // Level buttons carry their level featureId as tag; views without a String tag or with an
        // unknown key are ignored.
        val key = view.tag as? String ?: return
        val item = solrarixData.levels[key] ?: return
        selectedLevel = item
        selectRadioButton(key)
        runSetLevelJob()
    }

    /**
     * Registers with settings as a map listener once per fragment creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings.addMapListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.solrarix, menu)

        val toggleStandLabelsItem = menu.findItem(R.id.action_toggle_stand_labels)
        // The item starts checked when labels are shown, since hideStandLabels is the inverse of
        // the checked state.
        toggleToggleStandLabelsItem(toggleStandLabelsItem, !hideStandLabels)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    @Subscribe
    fun onFavoriteStatusChangedEvent(event: FavoriteChangedEvent) {
        // Subscribed only between onResume and onPause, when the bus registration is active.
        updateIconMarkers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The check is toggled first and hideStandLabels is derived from the new state.
            // Example: checked (labels on) becomes unchecked, so hideStandLabels becomes true; the
            // forced run with no delay then shows icon markers in place of stand labels.
            R.id.action_toggle_stand_labels -> {
                toggleToggleStandLabels(item)
                hideStandLabels = !item.isChecked
                runVisibilityJobScheduler(this, selectedLevel, 0L, true)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)

        // When isActive() is false the map is not loaded asynchronously again, so icon markers are
        // refreshed here.
        if (!isActive()) {
            updateIconMarkers()
        }
    }

    /**
     * Buttons are built in the order of sortedLevels, and their tags let onClick find the level.
     */
    private fun rebuildLevelSwitcher(level: PolygonItem) {
        levelButtons.clear()
        solrarixData.sortedLevels.forEachIndexed { index, mapItem ->
            val resId = when (index) {
                0 -> R.layout.level_switcher_button_first
                solrarixData.sortedLevels.size - 1 -> R.layout.level_switcher_button_last
                else -> R.layout.level_switcher_button_middle
            }
            val levelSelectButton =
                layoutInflater.inflate(resId, levelSwitcherLayout, false) as RadioButton
            levelSelectButton.tag = mapItem.featureId
            levelSelectButton.text = mapItem.feature.properties.shortName
            levelSelectButton.setOnClickListener(this)
            levelSelectButton.isChecked = levelSelectButton.tag == mapItem.featureId
            levelButtons[mapItem.featureId] = levelSelectButton
            levelSwitcherLayout.addView(levelSelectButton)
        }
        // Leaves exactly the button of the given level checked.
        selectRadioButton(level.featureId)
    }

    /**
     * An unknown key leaves every button as it is; otherwise only the button whose tag equals the
     * key stays checked.
     */
    private fun selectRadioButton(levelKey: String) {
        levelButtons[levelKey] ?: return
        levelButtons.values.forEach { button ->
            button.isChecked = button.tag == levelKey
        }
    }

    /**
     * A stand argument takes priority over a hall argument; ids missing from the data focus
     * nothing.
     */
    private fun focusFromArguments() {
        val standPolygonId = standId
        if (standPolygonId != null) {
            solrarixData.stands[standPolygonId]?.let {
                focusItem(it)
            }
        } else {
            val hallPolygonId = hallId
            if (hallPolygonId != null) {
                solrarixData.halls[hallPolygonId]?.let {
                    focusItem(it)
                }
            }
        }
    }

    /**
     * A stand is approached at its display point at maximum zoom; a hall is fitted to its
     * polygon's bounds, and nothing happens if that polygon is not on the map.
     */
    private fun focusItem(mapItem: PolygonGroupItem<*>) = when (mapItem) {
        is PolygonGroupItemSet -> animateToPosition(mapItem.feature.properties.displayPoint)
        is HallItem -> polygonManager.getPolygonByTag(mapItem.featureId)?.let {
            animateToPolygon(it)
        }
    }

    /**
     * Gestures stay off during the 800 ms animation and are turned back on by the callback whether
     * it finishes or is cancelled.
     */
    private fun animateToPosition(position: GeoPointJson) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(position.latitude, position.longitude), googleMap.maxZoomLevel),
            800,
            createCameraCallback(googleMap)
        )
    }

    private fun animateToPolygon(polygon: Polygon) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(buildBounds(polygon), 100),
            800,
            createCameraCallback(googleMap)
        )
    }

    /**
     * The inner coroutineScope waits until every removal launched in removeLayersOfLevels and the
     * new hall polygons are done, before the forced visibility run starts.
     */
    private suspend fun setMapItemsForLevel(level: PolygonItem) = coroutineScope {
        val previousLevels = solrarixData.sortedLevels.filter { it != level }
        coroutineScope {
            // remove all other levels and show the halls of this one
            removeLayersOfLevels(previousLevels)
            polygonManager.addPolygons(solrarixData.hallsByLevel.getItemsForKey(level))
        }

        // Joining the visibility job is not enough, because it ends right after launching the body
        // in the fragment scope; joining scheduledVisibilityJob waits for the polygons, labels and
        // logos.
        runVisibilityJobScheduler(this, level, 0L, true).join()
        scheduledVisibilityJob?.join()
    }

    /**
     * A non-forced call returns the job already pending, so repeated camera moves do not stack up.
     * A forced call cancels that job and starts a new one. A zero delay clears the flag, so the
     * new job skips waiting.
     */
    private fun runVisibilityJobScheduler(
        coroutineScope: CoroutineScope, selectedLevel: PolygonItem, delayMillis: Long = 100L,
        force: Boolean = false, filter: ((HallItem?) -> Boolean)? = null
    ): Job {
        val visibilityJob1 = visibilityJob
        if (visibilityJob1 != null && !force) return visibilityJob1

        visibilityDelayActive = delayMillis > 0L
        visibilityJob1?.cancel()

        return scheduleVisibilityJob(coroutineScope, selectedLevel, delayMillis, filter)
            .also { job ->
                visibilityJob = job
                // The identity check keeps a finishing old job from clearing the reference to a
                // newer one.
                job.invokeOnCompletion {
                    if (visibilityJob === job) visibilityJob = null
                }
            }
    }

    private fun scheduleVisibilityJob(
        coroutineScope: CoroutineScope,
        selectedLevel: PolygonItem,
        delayMillis: Long,
        filter: ((HallItem?) -> Boolean)?
    ): Job = coroutineScope.launch {
        // Waits in steps of delayMillis and takes another step whenever the flag was set again
        // during the previous wait; with the flag false from the start, no wait happens.
        while (visibilityDelayActive) {
            visibilityDelayActive = false
            delay(delayMillis)
        }

        val selectedItem = findItemUnderCamera(googleMap, selectedLevel)
        // A filter that rejects the hall found ends the run before any state or map items change.
        if (filter != null && !filter(selectedItem)) return@launch

        // The previous body is stopped and awaited first, so two bodies never change the same
        // markers at once.
        scheduledVisibilityJob?.cancelAndJoin()
        this@GMSolrarixFragment.selectedItem = selectedItem
        lastZoom = googleMap.cameraPosition.zoom
        lastBearing = googleMap.cameraPosition.bearing
        val lhallplanData = solrarixData
        // The halls of the level other than the one under the camera; with no hall under the
        // camera this is every hall of the level.
        val otherItems = lhallplanData.hallsByLevel.getItemsForKey(selectedLevel).filter { item -> item != selectedItem }.toSet()

        scheduledVisibilityJob = this@GMSolrarixFragment.launch {
            scheduleVisibilityBody(selectedLevel, selectedItem, otherItems)
        }
    }

    private suspend fun scheduleVisibilityBody(
        selectedLevel: PolygonItem,
        selectedItem: HallItem?,
        otherItems: Set<HallItem>
    ){
        // remove or add polygons of current level
        handlePolygonVisibilities(selectedLevel, selectedItem, otherItems)

        // remove or add labels of current level
        handleTextMarkerVisibilities(selectedLevel, selectedItem, otherItems)

        // remove or add logos of current level
        handleLogoVisibilities(selectedLevel, selectedItem, otherItems)
    }

    /**
     * Cancelling the previous job first means quick taps across levels leave only the last level's
     * items loaded.
     */
    private fun runSetLevelJob() {
        setLevelJob?.cancel()
        setLevelJob = launch {
            setMapItemsForLevel(selectedLevel)
        }
    }

    /**
     * Each removal runs in its own child coroutine, and the enclosing scope returns only after all
     * of them finish.
     */
    internal suspend fun removeLayersOfLevels(previousLevels: List<PolygonItem>) {
        coroutineScope {
            // A running body could add items for the old level while they are being removed, so it
            // is cancelled and awaited first.
            scheduledVisibilityJob?.cancelAndJoin()

            // remove all hall labels of previous levels
            launch {
                mapMarkerManager.removeAllMarkers(previousLevels.flatMap { solrarixData.hallsByLevel.getItemsForKey(it) }.toSet())
            }

            // remove all stand labels of previous levels
            launch {
                mapMarkerManager.removeAllMarkers(previousLevels.flatMap { solrarixData.standsByHall.getItemsForKey(it) }.toSet())
            }

            // remove all hall polygons of previous levels
            launch {
                polygonManager.removePolygons(previousLevels.flatMap { solrarixData.hallsByLevel.getItemsForKey(it) }.toSet())
            }

            // remove all stand polygons of previous levels
            launch {
                polygonManager.removePolygons(previousLevels.flatMap { solrarixData.standsByHall.getItemsForKey(it) }.toSet())
                polygonManager.removePolygons(previousLevels.flatMap { solrarixData.unitsByHall.getItemsForKey(it) }.toSet())
            }

            // remove all logos of previous levels
            launch {
                standLogoManager.removeLogos(previousLevels.flatMap { solrarixData.standsByHall.getItemsForKey(it) }.toSet())
            }
        }
    }

    /**
     * Zoomed out shows only hall labels. Zoomed in, the other halls keep their hall label without
     * stand labels, and the hall under the camera loses its hall label in favour of its stand
     * labels or icons.
     */
    internal suspend fun handleTextMarkerVisibilities(
        selectedLevel: PolygonItem,
        selectedItem: HallItem?,
        otherItems: Set<HallItem>
    ) {
        if (isFragmentZoomedOut()) {
            // remove stand texts
            mapMarkerManager.removeAllMarkers(solrarixData.standsByHall.getItemsForKey(selectedLevel))

            // add hall texts
            mapMarkerManager.addAllMarkers(solrarixData.hallsByLevel.getItemsForKey(selectedLevel)) { _, marker ->
                marker.alpha = 1f
            }
            return
        }
        // remove stand texts of other halls
        mapMarkerManager.removeAllMarkers(solrarixData.standsByHall.getItemsForKeys(otherItems))

        // add texts of other halls
        mapMarkerManager.addAllMarkers(otherItems) { _, marker ->
            marker.alpha = 1f
        }

        if (selectedItem != null) {
            // remove text of selected hall and show its stands
            mapMarkerManager.removeAllMarkersOf(selectedItem)
            handleStandMarkerVisibilities(selectedItem)
        }
    }

    /**
     * Hall polygons stay; only stand and unit polygons change. Zoomed in, those of the hall under
     * the camera are added and those of other halls removed.
     */
    internal suspend fun handlePolygonVisibilities(
        selectedLevel: PolygonItem,
        selectedItem: HallItem?,
        otherItems: Set<HallItem>
    ) {
        if (isFragmentZoomedOut()) {
            // remove stands of level
            polygonManager.removePolygons(solrarixData.standsByHall.getItemsForKey(selectedLevel))
            polygonManager.removePolygons(solrarixData.unitsByHall.getItemsForKey(selectedLevel))
            return
        }
        // remove stands of other halls
        polygonManager.removePolygons(solrarixData.standsByHall.getItemsForKeys(otherItems))
        polygonManager.removePolygons(solrarixData.unitsByHall.getItemsForKeys(otherItems))

        if (selectedItem != null) {
            // add stands of selected hall
            polygonManager.addPolygons(solrarixData.standsByHall.getItemsForKey(selectedItem))
            polygonManager.addPolygons(solrarixData.unitsByHall.getItemsForKey(selectedItem))
        }
    }

    /**
     * Logos follow the same rule as stand polygons: only the hall under the camera shows them, and
     * only when not zoomed out.
     */
    internal suspend fun handleLogoVisibilities(
        selectedLevel: PolygonItem,
        selectedItem: HallItem?,
        otherItems: Set<HallItem>
    ) {
        if (isFragmentZoomedOut()) {
            standLogoManager.removeLogos(solrarixData.standsByHall.getItemsForKey(selectedLevel))
        } else {
            standLogoManager.removeLogos(solrarixData.standsByHall.getItemsForKeys(otherItems))

            if (selectedItem != null) {
                standLogoManager.addLogos(solrarixData.standsByHall.getItemsForKey(selectedItem))
            }
        }
    }

    /**
     * Labels shown: text markers are added, fully opaque at maximum zoom, otherwise the marker
     * manager sets their visibility. Labels hidden: icon markers are added and refreshed on the
     * main thread.
     */
    private suspend fun handleStandMarkerVisibilities(selectedItem: HallItem) {
        if (!hideStandLabels) {
            val markers = ArrayList<Marker>()
            mapMarkerManager.addAllMarkers(solrarixData.standsByHall.getItemsForKey(selectedItem)) { _, marker ->
                markers.add(marker)
            }
            if (googleMap.cameraPosition.zoom == googleMap.maxZoomLevel) {
                markers.forEach { marker ->
                    marker.alpha = 1f
                }
            } else {
                mapMarkerManager.updateTextMarkerVisibilities(solrarixData.standsByHall.getItemsForKey(selectedItem))
            }
        } else {
            val stands = solrarixData.standsByHall.getItemsForKey(selectedItem)
            withContext(Dispatchers.Main) {
                mapMarkerManager.addIconMarkers(stands)
            }
            val standsToRefresh = solrarixData.standsByHall.getItemsForKey(selectedItem)
            withContext(Dispatchers.Main) {
                mapMarkerManager.refreshIconMarkers(standsToRefresh)
            }
        }
    }

    /**
     * Without clearArgs, standId stays set, so the stand is selected again when its polygon is
     * next added.
     */
    private fun removeStandSelection(clearArgs: Boolean = false) {
        setPolygonSelection(null)
        if (clearArgs) {
            standId = null
        }
    }

    /**
     * Covers the points of all given polygons; with no points at all, build() throws.
     */
    private fun buildBoundsFromPolygons(polygons: List<PolygonOptions>): LatLngBounds {
        return LatLngBounds.builder().apply {
            for (polygon in polygons) {
                for (point in polygon.points) {
                    include(point)
                }
            }
        }.build()
    }

    private fun buildBounds(polygon: Polygon): LatLngBounds {
        return LatLngBounds.builder().apply {
            for (point in polygon.points) {
                include(point)
            }
        }.build()
    }

    /**
     * Moves the camera to fit each hall with 100 px padding and keeps the lowest zoom reached,
     * starting from the map's maximum. Example: max 21 and halls fitting at 18.5 and 17.2 give
     * 17.2; an empty set gives 21.
     */
    private fun computeFitZoom(
        googleMap: GoogleMap,
        items: Set<HallItem>
    ): Float {
        val maxZoom: Float = googleMap.maxZoomLevel

        // smallest zoom at which every hall of the level fits on screen
        return items.fold(maxZoom) { acc, item ->
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    buildBoundsFromPolygons(item.polygonOptions),
                    100
                )
            )
            val itemZoom = googleMap.cameraPosition.zoom
            min(acc, itemZoom)
        }
    }

    /**
     * Both outcomes turn gestures back on, so an animation cut short does not leave the map
     * locked.
     */
    private fun createCameraCallback(googleMap: GoogleMap) = object : GoogleMap.CancelableCallback {
        override fun onFinish() {
            googleMap.uiSettings.setAllGesturesEnabled(true)
        }

        override fun onCancel() {
            googleMap.uiSettings.setAllGesturesEnabled(true)
        }
    }

    private fun computeBoundsFromGeoPolygons(googleMap: GoogleMap): LatLngBounds {
        val boundsBuilder = LatLngBounds.builder()
        val geoJsonLayer = GeoJsonLayer(googleMap, R.raw.solrarix, context)
        for (geoJsonFeature in geoJsonLayer.features) {
            val geometry = geoJsonFeature.geometry
            if (geometry is GeoJsonPolygon) {
                // A fill color of 0 makes the fill transparent; these outlines remain on the map
                // after the bounds are taken.
                val polygonOptions = PolygonOptions().strokeWidth(1f).fillColor(0)
                polygonOptions.addAll(geometry.coordinates.flatten())
                val polygon = googleMap.addPolygon(polygonOptions)
                val geoPoints = polygon.points
                for (point in geoPoints) {
                    boundsBuilder.include(point)
                }
            }
        }
        // LatLngBounds.Builder.build() throws when no point was included, so the solrarix resource
        // needs at least one polygon.
        return boundsBuilder.build()
    }

    /**
     * The old outline is removed in every case; clearing the selection also hides the sheet.
     */
    private fun setPolygonSelection(value: Pair<Polygon, PolygonGroupItemSet>?) {
        polygonSelection?.first?.remove()
        if (value == null) {
            bottomSheet.hide()
        }
        polygonSelection = value
    }

    private fun toggleToggleStandLabels(it: MenuItem) {
        toggleToggleStandLabelsItem(it, !it.isChecked)
    }

    /**
     * The icon and title show the action the next tap performs: checked shows the hide action,
     * unchecked the show action.
     */
    private fun toggleToggleStandLabelsItem(it: MenuItem, checked: Boolean) {
        it.isChecked = checked
        if (it.isChecked) {
            it.setIcon(R.drawable.ic_stand_labels_on)
            it.setTitle(R.string.solrarix_hide_stand_labels)
        } else {
            it.setIcon(R.drawable.ic_stand_labels_off)
            it.setTitle(R.string.solrarix_show_stand_labels)
        }
    }

    /**
     * Returning false consumes back: an expanded sheet is collapsed first, and the next press
     * leaves the page.
     */
    override fun allowsBack(): Boolean {
        if (!isAdded) return true
        if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.collapse()
            return false
        }
        return true
    }

    /**
     * Favorite changes can alter icons, so the icon options for halls and stands are rebuilt
     * first. Zoomed out, hall icons of the level are added; zoomed in, the stands of the hall
     * under the camera are refreshed, and nothing more happens when no hall is under it.
     */
    private fun updateIconMarkers() {
        coroutineScope.launch {
            solrarixDataManager.updateIconMarkerOptions(solrarixData.hallsByLevel + solrarixData.standsByHall)
            if (isFragmentZoomedOut()) {
                val halls = solrarixData.hallsByLevel.getItemsForKey(selectedLevel)
                withContext(Dispatchers.Main) {
                    mapMarkerManager.addIconMarkers(halls)
                }
            } else {
                val selectedItem = findItemUnderCamera(googleMap, selectedLevel) ?: return@launch
                val stands = solrarixData.standsByHall.getItemsForKey(selectedItem)
                withContext(Dispatchers.Main) {
                    mapMarkerManager.refreshIconMarkers(stands)
                }
            }
        }
    }

    /**
     * Tests the camera target against each hall's bounding box, not its exact outline, and returns
     * the first match in the set's iteration order. Where boxes overlap, the target may match a
     * neighbouring hall.
     */
    private fun findItemUnderCamera(googleMap: GoogleMap, selectedLevel: PolygonItem): HallItem? {
        val target = googleMap.cameraPosition.target
        solrarixData.hallsByLevel.let {
            val itemAtCamera = it.getItemsForKey(selectedLevel).find { item ->
                buildBoundsFromPolygons(item.polygonOptions).contains(target)
            }
            return itemAtCamera
        }
    }

    /**
     * Counts stand bindings, events linking to the stand and custom entities linking to it through
     * detail page sections, then joins the plural texts with ", ". An empty result passes null
     * instead of a zero count. Example: 3 exhibitors, no events and 1 entry pass the exhibitor
     * text, null and the entry text.
     */
    private fun buildStandSummary(standId: String): String {
        return activity.getTopicRealm().run {
            val stands = where(StandBinding::class.java).equalTo(ListUtils.joinPath("stand", "realmId"), standId).findAll()
            val events = where(EventDate::class.java).equalTo(ListUtils.joinPath("location", "actionTypeName"), LinkType.STAND_LINK.name).equalTo(ListUtils.joinPath("location", "actionParams"), standId).findAll()
            val entities = where(CustomEntity::class.java).equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), LinkType.STAND_LINK.name).equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), standId).findAll()
            CoreUtils.joinStrings(", ",
                if (stands.isEmpty()) null else CoreUtils.getPluralString(R.plurals.stand_preview_exhibitors, stands.size),
                if (events.isEmpty()) null else CoreUtils.getPluralString(R.plurals.stand_preview_events, events.size),
                if (entities.isEmpty()) null else CoreUtils.getPluralString(R.plurals.stand_preview_entries, entities.size))
        }
    }
}
