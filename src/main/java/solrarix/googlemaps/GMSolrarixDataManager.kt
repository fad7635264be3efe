/*
 * Builds the exhibition map model from five GeoJSON raw resources (levels, halls, stands, units
 * and openings), turning each feature into a typed map item with polygon styling, a name marker
 * and, for stands and halls, a favorite icon. Each resource is read twice: once as raw JSON
 * indexed by feature id to reach the "properties" object, and once through GeoJsonLayer to get the
 * parsed geometry, and the two are joined on the feature id. The order of the sections matters:
 * levels must exist before halls look up their level, and halls before stands, units and openings
 * resolve their hall and, through it, the level. Favorite icons come from Realm queries on
 * StandBinding through ExhibitorPersistenceHelper, and updateIconMarkerOptions reruns those
 * queries to refresh them. Every result lands in one SolrarixData.Builder.
 */
package solrarix.googlemaps

import android.content.Context
import android.graphics.Color
import android.util.Log
import app.data2.StandBinding
import app2.R
import com.google.android.gms.maps.model.PolygonOptions
import com.squareup.inject.assisted.Assisted
import com.squareup.inject.assisted.AssistedInject
import de.elmenex.messeapp.core.list.ListUtils
import solrarix.map.items.GeoJsonFeature
import solrarix.map.items.HallFeature
import solrarix.map.items.HallItem
import solrarix.map.items.SolrarixData
import solrarix.map.items.IconMarkerItem
import solrarix.map.items.LineFeature
import solrarix.map.items.LineItem
import solrarix.map.items.MapIcon
import solrarix.map.items.MapItem
import solrarix.map.items.PolygonFeature
import solrarix.map.items.PolygonGroupFeature
import solrarix.map.items.PolygonGroupItem
import solrarix.map.items.PolygonGroupItemSet
import solrarix.map.items.PolygonItem
import solrarix.map.items.TextFeature
import solrarix.map.items.TextItem
import solrarix.map.items.TextMarkerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.data.geojson.GeoJsonLayer
import org.json.JSONObject
import app.exhibitor.ExhibitorPersistenceHelper
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * The context is injected, while the GoogleMap is supplied per instance through the assisted
 * factory below. The map is only handed to GeoJsonLayer so it can parse features; nothing here
 * calls addLayerToMap, so the layers are never drawn by this class.
 */
class GMSolrarixDataManager @AssistedInject constructor(
    private val context: Context,
    @Assisted private val googleMap: GoogleMap
) {
    /**
     * Callers obtain instances only through this factory, because googleMap is an assisted
     * parameter that the injector cannot supply.
     */
    @AssistedInject.Factory
    interface SolrarixDataManagerFactory {
        fun create(googleMap: GoogleMap): GMSolrarixDataManager
    }

    companion object {
        private const val TAG = "GMSolrarixDataManager"

        @JvmField
        val COLOR_HALL = Color.parseColor("#C1FFF7")
        @JvmField
        val COLOR_LEVEL = Color.GRAY
        @JvmField
        val COLOR_UNIT = Color.GRAY
        @JvmField
        val COLOR_STAND = Color.LTGRAY
        @JvmField
        val COLOR_OPENING = Color.WHITE
    }

    /**
     * Runs entirely on the IO dispatcher because it reads raw resources and queries Realm. The
     * persistence helper is closed by use once the builder is built, even if an exception escapes.
     */
    suspend fun parseData(): SolrarixData = withContext(Dispatchers.IO) {
        return@withContext ExhibitorPersistenceHelper.builder().build().use { exhibitorPersistenceHelper ->

            val solrarixDataBuilder = SolrarixData.Builder()

            // levels
            val levelsJson = context.resources.openRawResource(R.raw.levels).let { stream ->
                parseJsonStream(stream)
            }
            // Indexes features by id; with duplicate ids the later entry wins. A feature without
            // an "id" makes getString throw outside the per-feature try, so parseData fails as a
            // whole.
            val levelsJsonMap = levelsJson.getJSONArray("features").let { jsonArray ->
                val idJsonObjectMap = mutableMapOf<String, JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    idJsonObjectMap[id] = jsonObject
                }
                idJsonObjectMap
            }
            // Geometry comes from the layer while properties come from levelsJsonMap; the loop
            // below joins them on geoJsonFeature.id.
            val levelParser = GeoJsonLayer(googleMap, levelsJson)
            val levels = mutableMapOf<String, PolygonItem>()
            // Left empty here and filled by the hall loop, which maps each level item to the halls
            // on it.
            val levelHalls = mutableMapOf<MapItem<*>, MutableSet<HallItem>>()
            for (geoJsonFeature in levelParser.features) {
                try {
                    // A layer feature whose id is missing from the raw JSON map is skipped
                    // silently. A feature lacking "properties" makes getJSONObject throw, which
                    // the catch below logs before moving to the next feature.
                    val feature: PolygonFeature = levelsJsonMap[geoJsonFeature.id]
                        ?.getJSONObject("properties")
                        ?.let { PolygonFeature(geoJsonFeature, it) }
                        ?: continue
                    val polygonOptions = createPolygonOptions(feature)
                    val polygonItem = PolygonItem(feature, polygonOptions)
                    // Level items get name and favorite markers only when they are also
                    // PolygonGroupItems.
                    if (polygonItem is PolygonGroupItem<*>) {
                        polygonItem.markers.add(buildItemInfo(polygonItem))
                        polygonItem.markers.addAll(buildFavoriteSet(polygonItem, exhibitorPersistenceHelper))
                    }
                    // Keyed by featureId, so a repeated id replaces the earlier level.
                    levels[polygonItem.featureId] = polygonItem
                } catch (e: Exception) {
                    Log.e(TAG, "invalid geo feature: $geoJsonFeature", e)
                }
            }
            // Only the levels go to the builder here; levelHalls is still empty and is handed over
            // after the hall loop has filled it.
            val levelPair = levels to levelHalls
            solrarixDataBuilder.setLevels(levelPair.first)

            // halls / levelHall
            val hallsJson = context.resources.openRawResource(R.raw.halls).let { stream ->
                parseJsonStream(stream)
            }
            val hallsJsonMap = hallsJson.getJSONArray("features").let { jsonArray ->
                val idJsonObjectMap = mutableMapOf<String, JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    idJsonObjectMap[id] = jsonObject
                }
                idJsonObjectMap
            }
            val hallParser = GeoJsonLayer(googleMap, hallsJson)
            val halls = mutableMapOf<String, HallItem>()
            for (geoJsonFeature in hallParser.features) {
                try {
                    val feature: HallFeature = hallsJsonMap[geoJsonFeature.id]
                        ?.getJSONObject("properties")
                        ?.let { HallFeature(geoJsonFeature, it) }
                        ?: continue
                    val polygonOptions = createPolygonOptions(feature)
                    val hallItem = HallItem(feature, polygonOptions).also {
                        it.markers.add(buildItemInfo(it))
                        it.markers.addAll(buildFavoriteSet(it, exhibitorPersistenceHelper))
                    }

                    // Holds at most the hall's own level. When the level id is unknown, the hall
                    // is logged but still stored in halls, just without a level link.
                    val relHalls = mutableSetOf<PolygonItem>()
                    levels[feature.properties.levelId]?.also { relHalls.add(it) }
                        ?: logInvalidLevelId(feature, feature.properties.levelId)

                    for (relHall in relHalls) {
                        (levelHalls[relHall] ?: mutableSetOf<HallItem>().also { levelHalls[relHall] = it }).add(hallItem)
                    }
                    halls[hallItem.featureId] = hallItem
                } catch (e: Exception) {
                    Log.e(TAG, "invalid geo feature: $geoJsonFeature", e)
                }
            }
            (halls to levelHalls).also {
                // levelHalls is complete at this point, so halls-by-level and halls are set
                // together.
                solrarixDataBuilder.setHallsByLevel(it.second).setHalls(it.first)
            }

            // stands / hallStand
            val standsJson = context.resources.openRawResource(R.raw.stands).let { stream ->
                parseJsonStream(stream)
            }
            val standsJsonMap = standsJson.getJSONArray("features").let { jsonArray ->
                val idJsonObjectMap = mutableMapOf<String, JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    idJsonObjectMap[id] = jsonObject
                }
                idJsonObjectMap
            }
            val standParser = GeoJsonLayer(googleMap, standsJson)
            val stands = mutableMapOf<String, PolygonGroupItemSet>()
            val hallStands = mutableMapOf<MapItem<*>, MutableSet<PolygonGroupItemSet>>()
            for (geoJsonFeature in standParser.features) {
                try {
                    val feature: PolygonGroupFeature = standsJsonMap[geoJsonFeature.id]
                        ?.getJSONObject("properties")
                        ?.let { PolygonGroupFeature(geoJsonFeature, it) }
                        ?: continue
                    val polygonOptions = createPolygonOptions(feature)
                    val polygonGroupItem = PolygonGroupItemSet(feature, polygonOptions)

                    polygonGroupItem.markers.add(buildItemInfo(polygonGroupItem))
                    polygonGroupItem.markers.addAll(buildFavoriteSet(polygonGroupItem, exhibitorPersistenceHelper))

                    // Yields the stand's hall and that hall's level, so the stand is indexed under
                    // both. For example, hallId "H1" on a hall whose levelId is "L0" puts the
                    // stand in hallStands[H1] and hallStands[L0]. An unknown hall yields an empty
                    // set, and the stand is kept but unlinked.
                    val relHalls = buildItemLinks(feature, feature.properties.hallId, levels, halls)

                    for (relHall in relHalls) {
                        (hallStands[relHall] ?: mutableSetOf<PolygonGroupItemSet>().also { hallStands[relHall] = it }).add(polygonGroupItem)
                    }
                    stands[polygonGroupItem.featureId] = polygonGroupItem
                } catch (e: Exception) {
                    Log.e(TAG, "invalid geo feature: $geoJsonFeature", e)
                }
            }
            (stands to hallStands).also {
                solrarixDataBuilder.setStandsByHall(it.second).setStands(it.first)
            }

            // units / hallUnit
            val unitsJson = context.resources.openRawResource(R.raw.units).let { stream ->
                parseJsonStream(stream)
            }
            val unitsJsonMap = unitsJson.getJSONArray("features").let { jsonArray ->
                val idJsonObjectMap = mutableMapOf<String, JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    idJsonObjectMap[id] = jsonObject
                }
                idJsonObjectMap
            }
            val unitParser = GeoJsonLayer(googleMap, unitsJson)
            val units = mutableMapOf<String, TextItem>()
            val hallUnits = mutableMapOf<MapItem<*>, MutableSet<TextItem>>()
            for (geoJsonFeature in unitParser.features) {
                try {
                    val feature: TextFeature = unitsJsonMap[geoJsonFeature.id]
                        ?.getJSONObject("properties")
                        ?.let { TextFeature(geoJsonFeature, it) }
                        ?: continue
                    val polygonOptions = createPolygonOptions(feature)
                    // Units get name and favorite markers only if the TextItem is also a
                    // PolygonGroupItem.
                    val textItem = TextItem(feature, polygonOptions).also {
                        if (it is PolygonGroupItem<*>) {
                            it.markers.add(buildItemInfo(it))
                            it.markers.addAll(buildFavoriteSet(it, exhibitorPersistenceHelper))
                        }
                    }

                    val relHalls = buildItemLinks(feature, feature.properties.hallId, levels, halls)

                    for (relHall in relHalls) {
                        (hallUnits[relHall] ?: mutableSetOf<TextItem>().also { hallUnits[relHall] = it }).add(textItem)
                    }
                    units[textItem.featureId] = textItem
                } catch (e: Exception) {
                    Log.e(TAG, "invalid geo feature: $geoJsonFeature", e)
                }
            }
            (units to hallUnits).also {
                solrarixDataBuilder.setUnitsByHall(it.second).setUnits(it.first)
            }

            // lines / hallLine
            val linesJson = context.resources.openRawResource(R.raw.openings).let { stream ->
                parseJsonStream(stream)
            }
            val linesJsonMap = linesJson.getJSONArray("features").let { jsonArray ->
                val idJsonObjectMap = mutableMapOf<String, JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    idJsonObjectMap[id] = jsonObject
                }
                idJsonObjectMap
            }
            val lineParser = GeoJsonLayer(googleMap, linesJson)
            val lines = mutableMapOf<String, LineItem>()
            val hallLines = mutableMapOf<MapItem<*>, MutableSet<LineItem>>()
            for (geoJsonFeature in lineParser.features) {
                try {
                    val feature: LineFeature = linesJsonMap[geoJsonFeature.id]
                        ?.getJSONObject("properties")
                        ?.let { LineFeature(geoJsonFeature, it) }
                        ?: continue
                    val polygonOptions = createPolygonOptions(feature)
                    // Same as for units: line items get markers only when they are also
                    // PolygonGroupItems.
                    val lineItem = LineItem(feature, polygonOptions).also {
                        if (it is PolygonGroupItem<*>) {
                            it.markers.add(buildItemInfo(it))
                            it.markers.addAll(buildFavoriteSet(it, exhibitorPersistenceHelper))
                        }
                    }

                    val relHalls = buildItemLinks(feature, feature.properties.hallId, levels, halls)

                    for (relHall in relHalls) {
                        (hallLines[relHall] ?: mutableSetOf<LineItem>().also { hallLines[relHall] = it }).add(lineItem)
                    }
                    lines[lineItem.featureId] = lineItem
                } catch (e: Exception) {
                    Log.e(TAG, "invalid geo feature: $geoJsonFeature", e)
                }
            }
            (lines to hallLines).also {
                solrarixDataBuilder.setLinesByHall(it.second).setLines(it.first)
            }

            // Returned from use, so the helper is closed after the builder has produced the data.
            return@use solrarixDataBuilder.build()
        }
    }

    /**
     * Produces one PolygonOptions per coordinate list, e.g. a feature with two rings yields two
     * options. Each ring gets a fresh style object because PolygonOptions is a mutable builder
     * that addAll appends to. A feature without coordinates yields an empty list.
     */
    private fun createPolygonOptions(feature: GeoJsonFeature<*, *>): List<PolygonOptions> {
        val options = mutableListOf<PolygonOptions>()
        for (coordinates in feature.coordinates) {
            val polygonOptions = createPolygonStyle(feature)
            polygonOptions.addAll(coordinates)
            options.add(polygonOptions)
        }
        return options
    }

    /**
     * Branches are tested in order and the first match wins, so a feature matching several types
     * gets the earlier style. z-indices stack levels (0) under halls (10) under stands, units and
     * openings (20). Only stands are clickable, stands set no stroke color, and openings set no
     * fill.
     */
    private fun createPolygonStyle(feature: GeoJsonFeature<*, *>): PolygonOptions {
        return when (feature) {
            is PolygonGroupFeature -> PolygonOptions().apply {
                zIndex(20f)
                strokeWidth(2f)
                fillColor(COLOR_STAND)
                clickable(true)
            }
            is HallFeature -> PolygonOptions().apply {
                zIndex(10f)
                strokeWidth(2f)
                strokeColor(COLOR_HALL)
                fillColor(COLOR_HALL)
            }
            is TextFeature -> PolygonOptions().apply {
                zIndex(20f)
                strokeWidth(2f)
                strokeColor(COLOR_UNIT)
                fillColor(COLOR_UNIT)
            }
            is PolygonFeature -> PolygonOptions().apply {
                zIndex(0f)
                strokeWidth(2f)
                strokeColor(COLOR_LEVEL)
                fillColor(COLOR_LEVEL)
            }
            is LineFeature -> PolygonOptions().apply {
                zIndex(20f)
                strokeWidth(8f)
                strokeColor(COLOR_OPENING)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Lines are joined without separators before JSONObject parses the whole text. The reader uses
     * the platform default charset, and closing it also closes the resource stream.
     */
    private fun parseJsonStream(stream: InputStream): JSONObject {
        val fileBuilder = StringBuilder()
        val reader = BufferedReader(InputStreamReader(stream))
        while (true) {
            val line = reader.readLine() ?: break
            fileBuilder.append(line)
        }
        reader.close()
        return JSONObject(fileBuilder.toString())
    }

    /**
     * Yields at most one favorite icon per item, because find stops at the first binding whose
     * exhibitor is a favorite. The icon is placed at the item's displayPoint. Stands are matched
     * through the stand.realmId path and halls through stand.hall.solrarixId. Any other item type
     * gets an empty set.
     */
    private fun buildFavoriteSet(item: PolygonGroupItem<*>, exhibitorPersistenceHelper: ExhibitorPersistenceHelper): Set<IconMarkerItem> {
        val relMarkers = mutableSetOf<IconMarkerItem>()

        // The realm is taken from the caller's helper, so queries run on whatever dispatcher the
        // caller is on: IO in parseData, Default in updateIconMarkerOptions.
        val realm = exhibitorPersistenceHelper.defaultRealm
        if (item is PolygonGroupItemSet) {
            realm.where(StandBinding::class.java)
                .equalTo(
                    ListUtils.joinPath("stand", "realmId"),
                    item.featureId
                ).findAll()
                .find { exhibitorPersistenceHelper.getContactRecord(it.exhibitor).isFavorite }
                ?.also {
                    val iconMarkerItem = IconMarkerItem(item.featureId, MapIcon.FAVORITE, item.feature.properties.displayPoint.toLatLng())
                    relMarkers.add(iconMarkerItem)
                }
        } else if (item is HallItem) {
            realm.where(StandBinding::class.java)
                .equalTo(
                    ListUtils.joinPath("stand", "hall", "solrarixId"),
                    item.featureId
                ).findAll()
                .find { exhibitorPersistenceHelper.getContactRecord(it.exhibitor).isFavorite }
                ?.also {
                    val iconMarkerItem = IconMarkerItem(item.featureId, MapIcon.FAVORITE, item.feature.properties.displayPoint.toLatLng())
                    relMarkers.add(iconMarkerItem)
                }
        }

        return relMarkers
    }

    /**
     * Stand labels carry the feature's priority and hall labels do not. Any other PolygonGroupItem
     * throws; inside parseData that exception is caught per feature, and the feature is dropped
     * from its map.
     */
    private fun buildItemInfo(item: PolygonGroupItem<*>): TextMarkerItem =
        when (item) {
            is PolygonGroupItemSet -> TextMarkerItem(item.feature.id, item.feature.properties.name, item.feature.properties.displayPoint.toLatLng(), item.feature.properties.priority)
            is HallItem -> TextMarkerItem(item.feature.id, item.feature.properties.name, item.feature.properties.displayPoint.toLatLng())
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * Replaces the favorite icons of the given items on the Default dispatcher, using a helper it
     * opens and closes itself. Every IconMarkerItem is removed first, so an item that is neither a
     * stand nor a hall simply ends up with no icon. Markers are mutated off the main thread, so
     * callers should redraw only after this returns.
     */
    suspend fun updateIconMarkerOptions(items: Iterable<PolygonGroupItem<*>>) {
        withContext(Dispatchers.Default) {
            ExhibitorPersistenceHelper.builder().build().use { exhibitorPersistenceHelper ->
                for (item in items) {
                    item.markers.removeAll { it is IconMarkerItem }
                    item.markers.addAll(buildFavoriteSet(item, exhibitorPersistenceHelper))
                }
            }
        }
    }

    /**
     * The level is reached only through the hall's levelId. An unknown hallId therefore gives
     * (null, null) and logs just the hall error, while a known hall with an unknown level gives
     * (hall, null) and logs the level error.
     */
    private fun resolveLinkPair(
        feature: GeoJsonFeature<*, *>,
        hallId: String,
        levels: Map<String, PolygonItem>,
        halls: Map<String, HallItem>
    ): Pair<HallItem?, PolygonItem?> {
        val hall = halls[hallId]
        if (hall == null) {
            logInvalidHallId(feature, hallId)
        }
        val level = hall?.let { levels[it.feature.properties.levelId] }
        if (hall != null && level == null) {
            logInvalidLevelId(feature, hall.feature.properties.levelId)
        }
        return hall to level
    }

    /**
     * Flattens the resolved pair into a set of zero, one or two map items, skipping nulls, for
     * indexing an item under its hall and level.
     */
    private fun buildItemLinks(
        feature: GeoJsonFeature<*, *>,
        hallId: String,
        levels: Map<String, PolygonItem>,
        halls: Map<String, HallItem>
    ): Set<MapItem<*>> {
        val resolvedPair = resolveLinkPair(feature, hallId, levels, halls)
        val resolvedHall = resolvedPair.first
        val resolvedLevel = resolvedPair.second
        return mutableSetOf<MapItem<*>>().also {
            if (resolvedHall != null) it.add(resolvedHall)
            if (resolvedLevel != null) it.add(resolvedLevel)
        }
    }

    private fun logInvalidLevelId(feature: GeoJsonFeature<*, *>, levelId: String) {
        Log.e(TAG, "invalid level id '$levelId' for ${getTypeName(feature)} '${feature.id}'")
    }

    private fun logInvalidHallId(feature: GeoJsonFeature<*, *>, hallId: String) {
        Log.e(TAG, "invalid hall id '$hallId' for ${getTypeName(feature)} '${feature.id}'")
    }

    /**
     * Gives the label used in log messages, with the same branch order as createPolygonStyle, so
     * both classify a feature alike.
     */
    private fun getTypeName(feature: GeoJsonFeature<*, *>): String =
        when (feature) {
            is PolygonGroupFeature -> "stand"
            is HallFeature -> "hall"
            is TextFeature -> "unit"
            is PolygonFeature -> "level"
            is LineFeature -> "opening"
            else -> throw NoWhenBranchMatchedException()
        }
}
