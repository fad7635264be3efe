/*
 * A polygon group item built from a PolygonGroupFeature and its polygon options.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

class PolygonGroupItemSet(
    feature: PolygonGroupFeature,
    polygonOptions: List<PolygonOptions>,
) : PolygonGroupItem<PolygonGroupFeature>(
    feature,
    polygonOptions
)
