/*
 * Pairs a PolygonFeature with the polygon options used to draw it.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

class PolygonItem(
    feature: PolygonFeature,
    polygonOptions: List<PolygonOptions>,
) : MapItem<PolygonFeature>(
    feature,
    polygonOptions
)
