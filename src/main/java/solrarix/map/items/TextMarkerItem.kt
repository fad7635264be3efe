/*
 * A marker showing a text string at a position. Its sequence and priority start at zero and can be
 * changed after construction.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.LatLng

class TextMarkerItem(
    mapItemId: String,
    val text: String,
    position: LatLng,
    borderWidth: Double = 0.0
) : MapMarkerOptions(mapItemId, position) {

    var sequence = 0
    var priority = 0

}
