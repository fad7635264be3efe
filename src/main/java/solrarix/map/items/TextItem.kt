/*
 * Pairs a TextFeature with the polygon options used to draw it.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

class TextItem(
    feature: TextFeature,
    polygonOptions: List<PolygonOptions>
) : MapItem<TextFeature>(
    feature,
    polygonOptions
)
