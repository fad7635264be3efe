/*
 * Shows a map logo for each stand item as a Google Maps ground overlay and keeps a map from item
 * to overlay, so each item gets at most one overlay. All public calls switch to the main
 * dispatcher, so the map and the overlays map are only touched on the main thread. addLogo either
 * re-checks the rotation of an existing overlay or decodes the logo file and adds a new one.
 * removeLogos takes overlays off the map and out of the map of items in one step.
 */
package solrarix.googlemaps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.geo.LogoJson
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.squareup.inject.assisted.Assisted
import com.squareup.inject.assisted.AssistedInject
import de.elmenex.messeapp.core.tools.CoreUtils
import solrarix.map.items.PolygonGroupFeature
import solrarix.map.items.PolygonGroupItemSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Shows stand logos as ground overlays on a Google Map and removes them again.
 */
class StandLogoManager @AssistedInject constructor(
    @Assisted private val googleMap: GoogleMap
) {

    @AssistedInject.Factory
    interface Factory {
        fun create(googleMap: GoogleMap): StandLogoManager
    }

    private val overlays = mutableMapOf<PolygonGroupItemSet, GroundOverlay>()

    suspend fun addLogo(item: PolygonGroupItemSet) = withContext(Dispatchers.Main) {
        // Items whose feature properties carry no logo get no overlay and return at once.
        val logoInfo = (item.feature as PolygonGroupFeature).properties.logo ?: return@withContext

        // An item that already has an overlay is not drawn again; only its bearing is re-checked
        // against the current camera, so calling addLogo again after the camera turns keeps the
        // logo readable.
        overlays[item]?.let { overlay ->
            keepReadable(overlay)
            return@withContext
        }

        createOverlay(item, logoInfo)
    }

    suspend fun addLogos(items: Iterable<PolygonGroupItemSet>) = withContext(Dispatchers.Main) {
        items.forEach { item ->
            addLogo(item)
            // Suspending between items lets other main-thread work run during a long batch and
            // gives cancellation a point to take effect.
            yield()
        }
    }

    suspend fun removeLogos(items: Iterable<PolygonGroupItemSet>) = withContext(Dispatchers.Main) {
        // Items without an overlay are skipped, because remove on the map returns null for them.
        items.forEach { item -> overlays.remove(item)?.remove() }
    }

    private fun createOverlay(item: PolygonGroupItemSet, logoInfo: LogoJson) {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bitmap = BitmapFactory.decodeFile("${CoreUtils.getFilesDirPath()}${logoInfo.fileName}", options)
            ?: return
        val overlayWidth = computeOverlayWidth(logoInfo, bitmap)

        val overlayOptions = GroundOverlayOptions()
            .image(BitmapDescriptorFactory.fromBitmap(bitmap))
            .position(logoInfo.displayPoint.toLatLng(), overlayWidth)
            .zIndex(40f)
            .bearing(logoInfo.rotation.toFloat())
            .visible(false)

        val groundOverlay = googleMap.addGroundOverlay(overlayOptions).apply {
            tag = item.featureId
        }
        keepReadable(groundOverlay)
        groundOverlay.isVisible = true
        overlays[item] = groundOverlay
    }

    private fun computeOverlayWidth(logoInfo: LogoJson, bitmap: Bitmap): Float {
        // Fits the bitmap inside the logo box. For example, a 10 by 5 box (ratio 2) with a 100 by
        // 100 bitmap (ratio 1) gives 10 * (1 / 2) = 5, then 4.8. A 200 by 50 bitmap (ratio 4) is
        // wider than the box and gives 10, then 9.8.
        val targetHandler = logoInfo.width.toDouble() / logoInfo.height
        val bitmapHandler = bitmap.width.toDouble() / bitmap.height

        var width = if (targetHandler < bitmapHandler) {
            logoInfo.width.toFloat()
        } else {
            (logoInfo.width * (bitmapHandler / targetHandler)).toFloat()
        }
        // Widths of 0.2 or less are returned unchanged, so the shrink never drives the width to
        // zero or below.
        if (width > 0.2f) {
            width -= 0.2f
        }
        return width
    }

    // Turns the logo by 180 degrees when it would otherwise appear upside down for the current camera bearing
    private fun keepReadable(overlay: GroundOverlay) {
        // The difference is brought into 0 to 360. For example, camera 10 and overlay 200 give
        // -190, then 170, which is in range, so the overlay turns to 20.
        var diff = (googleMap.cameraPosition.bearing - overlay.bearing)
        if (diff < 0) {
            diff += 360f
        }
        if (diff in 120f..240f) {
            overlay.bearing = (overlay.bearing + 180f) % 360f
        }
    }
}
