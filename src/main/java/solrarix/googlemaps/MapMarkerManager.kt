/*
 * Keeps Google Map markers in step with polygon group items: each MapMarkerOptions gets one
 * Marker, recorded both by option and under the group item that added it. Icon markers take the
 * item's bitmap descriptor, while text markers are drawn into a bitmap whose pixel size is written
 * back onto the item and later used to build its on-screen box. Adding, refreshing and removing
 * all go through addMarkers and removeMarkers, which keep the two maps in step.
 * updateTextMarkerVisibilities then projects text markers to screen boxes and fades out any that
 * overlap one already shown.
 */
package solrarix.googlemaps

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.widget.TextView
import app2.App
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.inject.assisted.Assisted
import com.squareup.inject.assisted.AssistedInject
import solrarix.map.items.IconMarkerItem
import solrarix.map.items.MapItem
import solrarix.map.items.MapMarkerOptions
import solrarix.map.items.PolygonGroupItem
import solrarix.map.items.PolygonGroupItemSet
import solrarix.map.items.TextMarkerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Manages markers in map.
 * ! Public `suspend` functions run on [Dispatchers.Main],
 * except [updateTextMarkerVisibilities] which runs on [Dispatchers.Default] !
 */
class MapMarkerManager @AssistedInject constructor(
    @Assisted private val googleMap: GoogleMap
) {

    /**
     * The Marker created for each option; an option found here is reused instead of added to the
     * map again.
     */
    private val markers = mutableMapOf<MapMarkerOptions, Marker>()
    /**
     * Options recorded per group item, in the order they were added; removeMarkers prunes the list
     * and deletes the entry once it is empty.
     */
    private val markersByItem = mutableMapOf<MapItem<*>, MutableList<MapMarkerOptions>>()

    /**
     * Running fades by marker, with whether each fades in. Touched only on the main thread.
     */
    private val fades = mutableMapOf<Marker, Pair<ObjectAnimator, Boolean>>()

    /**
     * Assisted factory, so each instance is bound to the GoogleMap passed to create.
     */
    @AssistedInject.Factory
    interface MapMarkerManagerFactory {
        fun create(googleMap: GoogleMap): MapMarkerManager
    }

    /**
     * A marker plus whether it came from the markers map rather than being newly added to the map.
     */
    private data class GMMarker(
        val marker: Marker,
        val cached: Boolean
    )

    /**
     * Pixel size of a rendered text marker bitmap.
     */
    private data class Dimension(
        val width: Int,
        val height: Int
    )

    /**
     * Adds a [marker] to the map.
     * If [marker] was added beforehand, the existing marker is reused
     * and wrapped as cached with [wrapMarker].
     * NOTE: [marker]'s icon is not being updated if it exists!
     */
    private fun getOrCreateMarker(marker: MapMarkerOptions): GMMarker = markers[marker].let { cached ->
        if (cached == null) {
            // A new marker is built by the option's kind, text or icon, and flagged as not cached
            // so addMarkers records it.
            when (marker) {
                is TextMarkerItem -> createTextMarker(marker)
                is IconMarkerItem -> createMarker(marker)
            }.wrapMarker(false)

        } else cached.wrapMarker(true)
    }

    /**
     * Anchor (0.5, 0) puts the position at the icon's top centre, so the icon hangs below the
     * point.
     */
    private fun createMarker(marker: IconMarkerItem) = googleMap.addMarker(
        MarkerOptions()
            .position(marker.position)
            .icon(marker.mapIcon.bitmapDescriptor)
            .anchor(0.5f, 0f)
    )!!

    /**
     * The bitmap's width and height are stored in priority and sequence, which getRect later
     * halves to size the marker's screen box.
     */
    private fun createTextMarker(marker: TextMarkerItem) = createTextMarkerBitmap(
        map = googleMap,
        markerItem = marker
    ).apply {
        marker.priority = second.width
        marker.sequence = second.height
    }.first

    /**
     * Creates a [Marker] with text rendered as icon.
     */
    private fun createTextMarkerBitmap(
        map: GoogleMap,
        markerItem: TextMarkerItem
    ): Pair<Marker, Dimension> {

        // The TextView is only used for its paint at the marker text size, which measures and
        // draws the text.
        val textView = TextView(App.component.context).apply {
            text = markerItem.text
            textSize = MarkerTextSize
        }
        val textPaint = textView.paint
        val bounds = Rect()

        // Measures the tight bounds of the whole text; bounds.bottom is how far glyphs reach below
        // the baseline.
        textPaint.getTextBounds(
            markerItem.text,
            0,
            textView.length(),
            bounds
        )

        // Centre alignment makes the x given to drawText the middle of the text.
        textPaint.textAlign = Paint.Align.CENTER

        // The bitmap is the text bounds plus MarkerTextSpacing on each side, e.g. 60 by 14 bounds
        // give an 84 by 38 bitmap.
        val bitmap = Bitmap.createBitmap(
            bounds.width() + MarkerTextSpacing * 2,
            bounds.height() + MarkerTextSpacing * 2,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        textPaint.color = Color.BLACK
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val rectPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            alpha = 179
        }
        // Semi-transparent white rounded background behind the text.
        canvas.drawRoundRect(rect, MarkerRadius, MarkerRadius, rectPaint)

        // Baseline is set so the descent ends MarkerTextSpacing above the bottom, e.g. height 38
        // and bounds.bottom 3 give baseline y 23.
        canvas.drawText(
            markerItem.text,
            canvas.width / 2f,
            (canvas.height - MarkerTextSpacing - bounds.bottom).toFloat(),
            textPaint
        )

        // Text markers start invisible; their visibility is faded in later
        val option = MarkerOptions()
            .position(LatLng(markerItem.position.latitude, markerItem.position.longitude))
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(0.5f, 0.5f)
            .alpha(0f)

        // The tag carries the item's mapItemId so the marker can be traced back to its item.
        val marker = map.addMarker(option)!!.also {
            it.tag = markerItem.mapItemId
        }

        return marker to Dimension(bitmap.width, bitmap.height)
    }

    private suspend fun calcMarkerScreenCenter(options: MapMarkerOptions) = withContext(Dispatchers.Main) {
        googleMap.projection.toScreenLocation(options.position)
    }

    private suspend fun intersects(rect: Rect, with: Set<Rect>) = withContext(Dispatchers.Default) {
        // True when the rect overlaps any rect already in the set.
        with.any { rect.intersect(it) }
    }

    private fun Marker.wrapMarker(cached: Boolean) = GMMarker(this, cached)

    private suspend fun markerOf(item: MapMarkerOptions) = withContext(Dispatchers.Main) { markers[item] }

    private suspend fun updateVisibility(marker: Marker, isVisible: Boolean): Unit = withContext(Dispatchers.Main) {
        // A running fade in the same direction is kept; one in the other direction is cancelled.
        fades[marker]?.let { (animator, fadingIn) ->
            if (fadingIn == isVisible) return@withContext else animator.cancel()
        }
        // Any alpha above zero counts as visible, so a marker that is already shown is not
        // restarted.
        if (isVisible && marker.alpha > 0) return@withContext
        else if (!isVisible && marker.alpha == 0f) return@withContext

        // Fading in goes 0 to 1, fading out 1 to 0.
        val from = if (isVisible) 0f else 1f
        val to = if (isVisible) 1f else 0f

        ObjectAnimator.ofFloat(marker, "alpha", from, to).apply {

            addListener(object : AnimatorListenerAdapter() {
                // Alpha is forced to the start value so the fade begins from a known alpha.
                override fun onAnimationStart(animation: Animator?) {
                    marker.alpha = from
                }

                // A cancelled fade also ends here; the entry is dropped only if it still belongs
                // to this animator, so a newer fade that replaced it stays tracked.
                override fun onAnimationEnd(animation: Animator?) {
                    marker.alpha = to
                    if (fades[marker]?.first === animation) fades.remove(marker)
                }
            })

            addUpdateListener { }

            // Each fade lasts 300 ms.
            duration = 300

            // Recorded before start so later calls see the running fade and its direction.
            fades[marker] = this to isVisible
            start()
        }
    }

    private suspend fun TextMarkerItem.getRect() =
        calcMarkerScreenCenter(this@getRect).run {
            // Half the bitmap width and half its height, taken from the values createTextMarker
            // stored.
            val half = (priority / 2.0).toInt()
            val offsetY = (sequence / 2.0).toInt()

            val iY = y + offsetY
            val iX = x - half
            val xY = y - offsetY
            val xX = x + half

            // The marker is anchored at its centre, so the box spans centre plus and minus those
            // halves; centre (200, 300) with an 84 by 38 bitmap gives Rect(158, 281, 242, 319).
            Point(iX, iY) to Point(xX, xY)

        }.run {
            Rect(first.x, second.y, second.x, first.y)
        }

    /**
     * Emits each text marker with its screen box in iteration order; the projection itself still
     * switches to the main dispatcher.
     */
    private fun Iterable<TextMarkerItem>.getRects() = flow {
        forEach { markerItem ->
            markerItem.getRect()
                .let { markerItem to it }
                .also { emit(it) }
        }
    }.flowOn(Dispatchers.Default)

    suspend fun addAllMarkers(
        items: Iterable<PolygonGroupItem<*>>,
        onMarkerCreated: (suspend (MapMarkerOptions, Marker) -> Unit)?
    ) = withContext(Dispatchers.Main) {
        items.forEach {
            addAllMarkersOf(
                item = it,
                onMarkerCreated = onMarkerCreated
            )
        }
    }

    /**
     * Adds every marker option the item currently lists, recorded under that item.
     */
    suspend fun addAllMarkersOf(
        item: PolygonGroupItem<*>,
        onMarkerCreated: (suspend (MapMarkerOptions, Marker) -> Unit)?
    ) = withContext(Dispatchers.Main) {
        addMarkers(
            key = item,
            markerItems = item.markers,
            onMarkerCreated = onMarkerCreated
        )
    }

    /**
     * Does not switch dispatcher itself, so it runs on the caller's; the wrappers in this class
     * call it from the main dispatcher.
     */
    suspend fun addMarkers(
        key: PolygonGroupItem<*>,
        markerItems: Iterable<MapMarkerOptions>,
        onMarkerCreated: (suspend (MapMarkerOptions, Marker) -> Unit)? = null
    ) {

        // A reused marker is not recorded again, but onMarkerCreated is still called for it.
        markerItems.forEach { markerItem ->
            getOrCreateMarker(markerItem).let { (marker, isCached) ->
                if (!isCached) {
                    markers[markerItem] = marker
                    markersByItem.getOrPut(key) { mutableListOf() }.add(markerItem)
                }

                onMarkerCreated?.invoke(markerItem, marker)
            }

            // Yields after each marker so other coroutines on the dispatcher can run between map
            // additions and cancellation is checked.
            yield()
        }
    }

    /**
     * Adds only the icon markers of the items, so their text markers stay off the map.
     */
    suspend fun addIconMarkers(items: Iterable<PolygonGroupItem<*>>) = withContext(Dispatchers.Main) {
        items.forEach {
            addMarkers(it, it.markers.filterIsInstance<IconMarkerItem>())
        }
    }

    /**
     * Brings each item's icon markers on the map in line with its current markers: icons that the
     * item no longer has are removed, new ones added, and those in both stay.
     */
    suspend fun refreshIconMarkers(items: Iterable<PolygonGroupItem<*>>) = withContext(Dispatchers.Main) {
        // Both lists are compared by equality of the option objects.
        items.forEach {
            val current = getMarkersFor(it).filterIsInstance<IconMarkerItem>()
            val markers = it.markers.filterIsInstance<IconMarkerItem>()

            it.removeMarkers(current - markers)
            addMarkers(it, markers - current)
        }
    }

    /**
     * Returns a copy, so later changes to the recorded list do not affect callers.
     */
    fun getMarkersFor(mapItem: PolygonGroupItem<*>): List<MapMarkerOptions> =
        markersByItem[mapItem]?.toList() ?: emptyList()

    suspend fun removeAllMarkers(items: Iterable<PolygonGroupItem<*>>) =
        withContext(Dispatchers.Main) {
            items.forEach { removeAllMarkersOf(it) }
        }

    /**
     * Removes the markers the item lists now, not necessarily the ones recorded when it was added.
     */
    suspend fun removeAllMarkersOf(key: PolygonGroupItem<*>) = withContext(Dispatchers.Main) {
        key.removeMarkers(key.markers)
    }

    fun PolygonGroupItem<*>.removeMarkers(options: Iterable<MapMarkerOptions>) {

        // With no entry for this item it returns at once and removes nothing from the map.
        markersByItem[this]?.let { list ->
            list.removeAll(options)

            if (list.isEmpty()) {
                markersByItem.remove(this)
            }

        } ?: return

        // Each option's marker is dropped from the markers map and taken off the GoogleMap.
        options.forEach { markerItem ->
            this@MapMarkerManager.markers.remove(markerItem)?.remove()
        }
    }

    suspend fun updateTextMarkerVisibilities(
        items: Iterable<PolygonGroupItemSet>
    ) = withContext(Dispatchers.Default) {
        // Boxes of text markers that are kept visible.
        val rects = mutableSetOf<Rect>()
        val mapped = items.flatMap { it.markers.filterIsInstance<TextMarkerItem>() }

        // Greedy in iteration order: a box that overlaps none kept so far is kept and shown,
        // otherwise its marker fades out, so earlier items win; the box is kept even when no
        // marker exists for the option.
        mapped.getRects().collect { (markerItem, rect) ->
            if (!intersects(rect, rects)) {
                rects.add(rect)
                markerOf(markerItem)?.let { updateVisibility(it, true) }
            } else {
                markerOf(markerItem)?.let { updateVisibility(it, false) }
            }
        }
    }

    companion object {

        /**
         * Corner radius in pixels of the text marker background.
         */
        private const val MarkerRadius = 20f
        /**
         * Padding in pixels on each side of the text inside its bitmap.
         */
        private const val MarkerTextSpacing = 12
        /**
         * Set through TextView.textSize, so the value is in scaled pixels.
         */
        private const val MarkerTextSize = 10f
    }
}
