/*
 * Pairs a LineFeature with the polygon options used to draw it.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

class LineItem(
    feature: LineFeature,
    polygonOptions: List<PolygonOptions>
) : MapItem<LineFeature>(
    feature,
    polygonOptions
)
