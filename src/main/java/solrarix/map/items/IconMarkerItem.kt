/*
 * A map marker at a position, drawn with the bitmap of one MapIcon.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.LatLng

class IconMarkerItem(
    mapItemId: String,
    val mapIcon: MapIcon,
    position: LatLng
) : MapMarkerOptions(mapItemId, position)
